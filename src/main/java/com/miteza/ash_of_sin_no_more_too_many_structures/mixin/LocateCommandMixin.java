/*
 * Hooks the start of LocateCommand.locateStructure so /locate reports a structure as not found
 * when the config blacklists it for the caller's dimension. A single key is checked after looking
 * up its Structure in the level's registry, while a tag is checked as a whole. When blocked, the
 * vanilla not-found message is sent and a return value of 0 ends the command before any search.
 * Otherwise the vanilla method runs unchanged. require = 0 makes the hook optional, so if the
 * target is not found, /locate simply works unfiltered.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.mixin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.miteza.ash_of_sin_no_more_too_many_structures.config.NoMoreTooManyStructuresConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.LocateCommand;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents disabled structures from being located via /locate.
 * If a structure is disabled for the current dimension, behaves as if it doesn't exist.
 */
@Mixin(LocateCommand.class)
public class LocateCommandMixin {

    /**
     * Injects into locateStructure to check if the structure is disabled.
     * Cancels the operation and sends failure message if the structure is disabled.
     */
    @Inject(method = "locateStructure(Lnet/minecraft/commands/CommandSourceStack;Lnet/minecraft/commands/arguments/ResourceOrTagKeyArgument$Result;)I",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void filterBlacklistedStructures(CommandSourceStack source, ResourceOrTagKeyArgument.Result<Structure> result, CallbackInfoReturnable<Integer> cir) throws CommandSyntaxException {
        // Without a structure registry nothing can be checked, so returning here lets vanilla run
        // unfiltered.
        Registry<Structure> registry = source.getLevel().registryAccess().registry(Registries.STRUCTURE).orElse(null);
        if (registry == null) return;

        // Left holds a single structure key and right holds a tag key.
        result.unwrap().ifLeft(resourceKey -> {
                    ResourceLocation id = resourceKey.location();
                    // A key absent from the registry yields null and is not filtered, leaving
                    // vanilla to report it.
                    Structure structure = registry.get(resourceKey);
                    if (structure != null && NoMoreTooManyStructuresConfig.isStructureBlacklisted(id, structure, source.getLevel().dimension())) {
                        source.sendFailure(Component.translatable("commands.locate.structure.not_found", resourceKey.location().toString()));
                        // On a cancellable callback, setting the return value stops the rest of
                        // locateStructure and makes the command return 0.
                        cir.setReturnValue(0);
                    }
                })
                .ifRight(tagKey -> {
                    // Tag-based blacklisting
                    if (NoMoreTooManyStructuresConfig.isStructureTagBlacklisted(tagKey, source.getLevel().dimension())) {
                        // The '#' prefix makes the message show the tag in the form it is typed in
                        // the command.
                        source.sendFailure(Component.translatable("commands.locate.structure.not_found", "#" + tagKey.location()));
                        cir.setReturnValue(0);
                    }
                });
    }
}
