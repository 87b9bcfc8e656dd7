// Stand-in for the game's PlacedFeature: every placement succeeds.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;

public class PlacedFeature {
    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) { return true; }
}
