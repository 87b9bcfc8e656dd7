// Stand-in for the game's Registries.
package net.minecraft.core.registries;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.placement.*;
import net.minecraft.world.level.levelgen.structure.*;

public final class Registries {
    public static final ResourceKey<Registry<Level>> DIMENSION = key("dimension");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = key("worldgen/structure");
    public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE = key("worldgen/placed_feature");

    /**
     * Registry keys get a null parent here; the game's registry keys sit under minecraft:root.
     */
    private static <T> ResourceKey<Registry<T>> key(String name) { return new ResourceKey<>(null, ResourceLocation.withDefaultNamespace(name)); }
}
