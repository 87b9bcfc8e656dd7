// Stand-in for the game's ChunkGenerator: every structure starts.
package net.minecraft.world.level.chunk;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.templatesystem.*;

public class ChunkGenerator {
    public boolean tryGenerateStructure(StructureSet.StructureSelectionEntry structureSelectionEntry, StructureManager structureManager,
            RegistryAccess registryAccess, RandomState random, StructureTemplateManager structureTemplateManager, long seed,
            ChunkAccess chunk, ChunkPos chunkPos, SectionPos sectionPos) {
        return true;
    }
}
