// Stand-in for the game's ResourceOrTagKeyArgument.
package net.minecraft.commands.arguments;

import com.mojang.datafixers.util.*;

import net.minecraft.resources.*;
import net.minecraft.tags.*;

public class ResourceOrTagKeyArgument {
    public record Result<T>(Either<ResourceKey<T>, TagKey<T>> unwrap) {
    }
}
