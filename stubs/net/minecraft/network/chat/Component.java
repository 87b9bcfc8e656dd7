// Stand-in for the game's Component.
package net.minecraft.network.chat;

import java.util.*;

public record Component(String getString) {
    public static Component literal(String text) { return new Component(text); }
    /**
     * Gives the key and the argument list, not translated text.
     */
    public static Component translatable(String key, Object... args) { return new Component(key + " " + Arrays.toString(args)); }
}
