/*
 * Registers the server command /ashofsin nmtms reload: the root literal is open to every source,
 * while the nmtms branch needs permission level 4. Registration runs from the game-bus command
 * event. Afterwards the root node's requirement is forced back to the level-0 predicate, first by
 * setting its field through reflection and, if that throws, by rebuilding the root with its old
 * children. The reload handler rereads the TOML config, then starts a reload of the selected data
 * packs and answers once immediately and once when the pack reload ends.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.miteza.ash_of_sin_lib.log.DebugLogger;
import com.miteza.ash_of_sin_no_more_too_many_structures.config.NoMoreTooManyStructuresConfig;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(
        modid = "ash_of_sin_no_more_too_many_structures",
        bus = EventBusSubscriber.Bus.GAME
)
public final class NoMoreTooManyStructuresCommand {
    public static final String ROOT_COMMAND = "ashofsin";
    public static final String BRANCH = "nmtms";
    public static final int ROOT_PERMISSION_LEVEL = 0;
    public static final int ADMIN_PERMISSION_LEVEL = 4;
    /** ashofsin 根节点：所有人可访问（进入 /nmtms 后由管理分支要求 OP）。 */
    private static final Predicate<CommandSourceStack> ROOT_REQUIREMENT = s -> s.hasPermission(ROOT_PERMISSION_LEVEL);
    /**
     * Because the root lets everyone in, this level-4 check on the nmtms branch is what keeps
     * reload limited to operators.
     */
    private static final Predicate<CommandSourceStack> ADMIN_REQUIREMENT = s -> s.hasPermission(ADMIN_PERMISSION_LEVEL);

    private NoMoreTooManyStructuresCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier merges a literal into a same-named node that is already registered, so a root
        // node created elsewhere keeps its own requirement; that is why enforcement follows.
        dispatcher.register(
                Commands.literal(ROOT_COMMAND)
                        .requires(ROOT_REQUIREMENT)
                        .then(Commands.literal(BRANCH)
                                .requires(ADMIN_REQUIREMENT)
                                .then(Commands.literal("reload").executes(context -> reload(context.getSource())))
                        )
        );
        // 已存在过 /ashofsin 时 register() 不会覆盖原根节点权限，强制改回 level 0，否则玩家无法执行 /ashofsin nmtms ...
        enforceRootRequirement(dispatcher);
    }

    /** 反射直接设置根节点 requirement。 */
    private static void enforceRootRequirement(CommandDispatcher<CommandSourceStack> dispatcher) {
        var root = dispatcher.getRoot();
        var existing = root.getChild(ROOT_COMMAND);
        // An identity match means the node already carries this class's predicate, so there is
        // nothing to change.
        if (existing == null || existing.getRequirement() == ROOT_REQUIREMENT) {
            return;
        }
        try {
            // If this field cannot be found or written, the exception sends control to the rebuild
            // path instead of failing registration.
            Field f = CommandNode.class.getDeclaredField("requirement");
            f.setAccessible(true);
            f.set(existing, ROOT_REQUIREMENT);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            DebugLogger.warn(
                    "[NMTMS] 直接设置 /{} 根节点权限失败，尝试重建根节点: {}",
                    ROOT_COMMAND,
                    ex.toString()
            );
            rebuildRoot(dispatcher, existing);
        }
    }

    /**
     * 重建根节点，替换原有的 requirement。
     * 若仍无法移除子节点，仅打日志，管理分支仍要求权限等级 {@value #ADMIN_PERMISSION_LEVEL}。
     */
    private static void rebuildRoot(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandNode<CommandSourceStack> existing
    ) {
        LiteralArgumentBuilder<CommandSourceStack> builder = Commands.literal(ROOT_COMMAND)
                .requires(ROOT_REQUIREMENT);
        // All existing children, including branches registered by other code, are copied so they
        // survive the replacement.
        for (var child : existing.getChildren()) {
            builder.then(child);
        }
        try {
            Field children = CommandNode.class.getDeclaredField("children");
            children.setAccessible(true);
            var root = dispatcher.getRoot();
            // The old root entry is removed before registering, so register adds a fresh node
            // rather than merging into the old one; if the field is not a Map, nothing changes and
            // nothing is logged.
            if (children.get(root) instanceof Map<?, ?> map) {
                map.remove(ROOT_COMMAND);
                dispatcher.register(builder);
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            DebugLogger.warn(
                    "[NMTMS] 重建 /{} 根节点失败（管理分支仍要求权限等级 {}）: {}",
                    ROOT_COMMAND,
                    ADMIN_PERMISSION_LEVEL,
                    ex.toString()
            );
        }
    }

    private static int reload(CommandSourceStack source) {
        // A false result only selects the reply text saying no TOML file was found.
        boolean configReloaded = NoMoreTooManyStructuresConfig.reloadFromDisk();
        MinecraftServer server = source.getServer();
        // The completion callback is posted back through server.execute so the reply is sent on
        // the server thread.
        server.reloadResources(server.getPackRepository().getSelectedIds()).whenComplete((ignored, throwable) ->
                server.execute(() -> {
                    if (throwable != null) {
                        source.sendFailure(Component.literal("[NMTMS] 数据包重载失败: " + throwable.getMessage()));
                    } else {
                        source.sendSuccess(
                                () -> Component.literal("[NMTMS] 数据包规则已重新加载"),
                                false
                        );
                    }
                })
        );
        // This reply goes out before the pack reload finishes; the true flag also broadcasts it to
        // operators, and the success or failure message arrives later.
        source.sendSuccess(
                () -> Component.literal(
                        "[NMTMS] " + (configReloaded
                                ? "TOML 配置已从磁盘热重载，内存匹配集合已重建"
                                : "未找到 TOML 配置文件，仅重建了内存匹配集合")
                                + "；数据包规则重载已触发"
                ),
                true
        );
        // The result 1 only means the reload was started, not that the pack reload succeeded.
        return 1;
    }
}
