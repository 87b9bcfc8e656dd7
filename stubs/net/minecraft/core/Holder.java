// Stand-in for the game's Holder.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;
import net.minecraft.tags.*;

public record Holder<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
    public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
    public boolean is(TagKey<T> tag) { return tags.contains(tag); }
}
