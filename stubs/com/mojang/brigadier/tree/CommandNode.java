// Stand-in for Brigadier's CommandNode; the mod reaches requirement and children by reflection.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.context.*;

import java.util.*;
import java.util.function.*;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    protected Predicate<S> requirement = s -> true;
    protected ToIntFunction<CommandContext<S>> command;
    private final String name;

    public CommandNode(String name) { this.name = name; }
    public ToIntFunction<CommandContext<S>> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** A node whose name is taken merges into the old one, which keeps its requirement. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.name, node);
        if (old == null) return;
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
}
