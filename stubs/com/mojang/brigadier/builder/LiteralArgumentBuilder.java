// Stand-in for Brigadier's LiteralArgumentBuilder, itself a node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.*;
import com.mojang.brigadier.tree.*;

import java.util.function.*;

/**
 * Here the builder is itself the node that gets registered; Brigadier builds a separate node from
 * it.
 */
public class LiteralArgumentBuilder<S> extends CommandNode<S> {
    private LiteralArgumentBuilder(String literal) { super(literal); }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    public LiteralArgumentBuilder<S> then(CommandNode<S> argument) { addChild(argument); return this; }
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
    public LiteralArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) { this.command = command; return this; }
}
