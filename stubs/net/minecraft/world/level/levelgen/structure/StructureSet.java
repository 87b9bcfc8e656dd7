// Stand-in for the game's StructureSet.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.*;

public class StructureSet {
    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {
    }
}
