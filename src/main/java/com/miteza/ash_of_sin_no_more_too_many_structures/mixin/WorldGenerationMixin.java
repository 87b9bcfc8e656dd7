/*
 * Injects at the head of ChunkGenerator.tryGenerateStructure and
 * PlacedFeature.placeWithBiomeCheck. Each handler finds the registry id of the structure or placed
 * feature, takes the dimension from the level and asks the config class. On a match it sets the
 * return value to false, which cancels the method before it does any work. Because one mixin
 * targets both classes, require = 0 lets each injector find its method in only one of them without
 * failing.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.mixin;

import com.miteza.ash_of_sin_no_more_too_many_structures.config.NoMoreTooManyStructuresConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disabled structures do not start, and disabled placed features are not placed, in the dimensions that disable them.
 */
@Mixin({ChunkGenerator.class, PlacedFeature.class})
public class WorldGenerationMixin {

    @Inject(method = "tryGenerateStructure", at = @At("HEAD"), cancellable = true, require = 0)
    private void filterBlacklistedStructures(StructureSet.StructureSelectionEntry entry, StructureManager structureManager,
            RegistryAccess registryAccess, RandomState random, StructureTemplateManager structureTemplateManager, long seed,
            ChunkAccess chunk, ChunkPos chunkPos, SectionPos sectionPos, CallbackInfoReturnable<Boolean> cir) {
        // Direct holders have no key, so they give a null id and are never filtered.
        ResourceLocation id = entry.structure().unwrapKey().map(ResourceKey::location).orElse(null);
        // The accessor exposes the manager's level. A level that is not a WorldGenLevel lets the
        // structure through; otherwise getLevel gives the server level whose dimension selects the
        // rules.
        if (id != null && ((StructureManagerAccessor) structureManager).getLevel() instanceof WorldGenLevel level
                && NoMoreTooManyStructuresConfig.isStructureBlacklisted(id, entry.structure().value(), level.getLevel().dimension())) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "placeWithBiomeCheck", at = @At("HEAD"), cancellable = true, require = 0)
    private void filterBlacklistedFeatures(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos,
            CallbackInfoReturnable<Boolean> cir) {
        // The double cast is needed because the mixin class is a PlacedFeature only at runtime. A
        // feature missing from the level's registry gets a null key and is placed as usual.
        ResourceLocation id = level.registryAccess().registry(Registries.PLACED_FEATURE)
                .map(registry -> registry.getKey((PlacedFeature) (Object) this))
                .orElse(null);
        if (id != null && NoMoreTooManyStructuresConfig.isFeatureBlacklisted(id, level.getLevel().dimension())) {
            cir.setReturnValue(false);
        }
    }
}
