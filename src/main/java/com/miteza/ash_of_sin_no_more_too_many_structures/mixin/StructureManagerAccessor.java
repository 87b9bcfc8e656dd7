/*
 * Mixin accessor that exposes StructureManager's level field; remap = false uses the field name as
 * written, without mapping.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.mixin;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureManager.class)
public interface StructureManagerAccessor {
    @Accessor(value = "level", remap = false)
    LevelAccessor getLevel();
}
