// Stand-in for the game's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.*;

import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;

public record CommandSourceStack(ServerLevel getLevel, int permissionLevel, Consumer<String> output) {
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return getLevel.getServer(); }
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { output.accept(message.get().getString()); }
    /**
     * Failures get an "error: " prefix here; the game styles them red instead.
     */
    public void sendFailure(Component message) { output.accept("error: " + message.getString()); }
}
