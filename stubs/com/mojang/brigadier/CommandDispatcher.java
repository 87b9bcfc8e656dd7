// Stand-in for Brigadier's CommandDispatcher, literals only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.tree.*;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("");

    public CommandNode<S> getRoot() { return root; }
    public void register(LiteralArgumentBuilder<S> command) { root.addChild(command); }

    /** A missing literal, or one whose requirement fails, refuses the line. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        // Only literal words split on single spaces are matched here; Brigadier also parses
        // argument nodes.
        for (String word : input.split(" ")) {
            node = node == null ? null : node.getChild(word);
            if (node != null && !node.getRequirement().test(source)) node = null;
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().applyAsInt(new CommandContext<>(source));
    }
}
