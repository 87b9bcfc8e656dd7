// Stand-in for the game's LocateCommand; its own answer is always a success.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.*;
import com.mojang.datafixers.util.*;

import net.minecraft.commands.*;
import net.minecraft.commands.arguments.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.levelgen.structure.*;

public class LocateCommand {
    public static int locate(CommandSourceStack source, String argument) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(argument.replaceFirst("^#", ""));
        return locateStructure(source, new ResourceOrTagKeyArgument.Result<>(argument.startsWith("#")
                ? Either.right(TagKey.create(Registries.STRUCTURE, id)) : Either.left(ResourceKey.create(Registries.STRUCTURE, id))));
    }

    private static int locateStructure(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> result) throws CommandSyntaxException {
        // Always reports success, where the game searches nearby and fails with
        // commands.locate.structure.not_found when nothing is found.
        source.sendSuccess(() -> Component.translatable("commands.locate.structure.success"), false);
        return 1;
    }
}
