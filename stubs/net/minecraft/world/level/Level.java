// Stand-in for the game's Level.
package net.minecraft.world.level;

import net.minecraft.resources.*;

public interface Level extends LevelAccessor {
    ResourceKey<Level> dimension();
}
