// Stand-in for the game's SectionPos.
package net.minecraft.core;

public class SectionPos {
}
