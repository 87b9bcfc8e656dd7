// Stand-in for the game's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.world.level.*;

public record ServerLevel(MinecraftServer getServer, ResourceKey<Level> dimension) implements Level, WorldGenLevel {
    public ServerLevel getLevel() { return this; }
    public RegistryAccess registryAccess() { return getServer.registryAccess(); }
}
