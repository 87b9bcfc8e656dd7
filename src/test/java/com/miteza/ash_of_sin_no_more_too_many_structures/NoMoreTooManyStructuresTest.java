/*
 * Each test writes a TOML config and datapack rule files into a fresh temporary game folder,
 * starts a server through Main.start on its first run, and feeds it lines. A line "generate
 * <dimension>" prints what did not generate, while "op" or "player" lines run a command in a
 * dimension. The outputs of one line are joined by newlines, and the outputs of separate lines by
 * |. Files written after the server starts take effect only through the reload command.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miteza.ash_of_sin_no_more_too_many_structures.command.NoMoreTooManyStructuresCommand;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.*;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.commands.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launch.Main;

class NoMoreTooManyStructuresTest {
    static final String TOML = "config/ash_of_sin/no_more_too_many_structures.toml";
    static final String RULES = "world/datapacks/pack/data/x/ash_of_sin/no_more_too_many_structures/";
    @TempDir
    Path game;
    Function<String, String> server;

    void write(String file, String text) throws Exception {
        Files.createDirectories(game.resolve(file).getParent());
        Files.writeString(game.resolve(file), text.replace('\'', '"'));
    }

    /** Starts the server with this TOML structure list and these rule files, and runs the lines. */
    String run(String structures, String rules, String... lines) throws Exception {
        write(TOML, "blacklistStructures = [" + structures + "]\nblacklistFeatures = ['ore_gold']");
        // Each rule text gets its own file named by its hash, so writing the same text again
        // rewrites the same file.
        for (String file : rules.split("\\|")) write(RULES + file.hashCode() + ".json", file);
        server = server == null ? Main.start(game) : server;
        return String.join("|", Stream.of(lines).map(server).toList());
    }

    @Test
    void rulesGoIgnoreWhitelistBlacklistOnlyAllowThenTomlLists() throws Exception {
        // The overworld has no rules, so only the TOML applies: #village takes both villages and
        // Bad Entry takes nothing. In the_nether, fortress is ignored, so its whitelist is skipped
        // and the TOML disables it. The #minecraft:village whitelist beats the village_plains
        // blacklist, and ore_gold is whitelisted past the TOML. Rules under both the_nether and
        // minecraft:the_nether count, and the ['broken'] file blocks none of this.
        assertEquals("village_plains\nvillage_desert\nfortress\nstronghold\nore_gold|fortress\nend_city\nstronghold\nglowstone|"
                + "village_plains\nvillage_desert\nfortress\nstronghold\nore_gold", run("'fortress', '#village', "
                + "'Bad Entry', 'stronghold'", "{'the_nether': {'ignoreStructures': ['fortress'], 'whitelistStructures': ['fortress', "
                + "'#minecraft:village'], 'blacklistStructures': ['village_plains', 'end_city'], 'whitelistFeatures': ['ore_gold']}}|"
                + "{'minecraft:the_nether': {'blacklistFeatures': ['glowstone']}}|['broken']|{'the_end': {'onlyAllowStructures': ['end_city']}}",
                "generate overworld", "generate the_nether", "generate the_end"));
    }

    @Test
    void locateFindsNoDisabledIdOrTag() throws Exception {
        // Blacklisted ids and tags make locate fail with the not-found message, while end_city
        // gets the ordinary answer.
        assertEquals("error: commands.locate.structure.not_found [minecraft:fortress]|error: commands.locate.structure.not_found "
                + "[#minecraft:village]|commands.locate.structure.success []",
                run("'fortress', '#village'", "{}", "op overworld /locate structure fortress", "op overworld /locate structure #village",
                        "op overworld /locate structure end_city"));
    }

    @Test
    void reloadRunsForOperatorsOnly() throws Exception {
        run("", "{}");
        // The player's reload is refused, so the_end still shows only ore_gold from the lists read
        // at start; after the op's reload, both the new TOML and the end_city rule hold.
        assertEquals("error: Unknown or incomplete command: ashofsin nmtms reload|ore_gold|[NMTMS] TOML 配置已从磁盘热重载，"
                + "内存匹配集合已重建；数据包规则重载已触发\n[NMTMS] 数据包规则已重新加载|fortress\nend_city\nore_gold", run("'fortress'", "{'the_end': {'blacklistStructures': ['end_city']}}",
                "player overworld /ashofsin nmtms reload", "generate the_end", "op overworld /ashofsin nmtms reload", "generate the_end"));
        Path pack = game.resolve("world/datapacks/pack");
        // With the TOML gone and the still-selected pack folder moved away, reload only rebuilds
        // from memory, and the datapack reload fails on the missing folder.
        Files.delete(game.resolve(TOML));
        Files.move(pack, game.resolve("pack"));
        assertEquals("[NMTMS] 未找到 TOML 配置文件，仅重建了内存匹配集合；数据包规则重载已触发\nerror: [NMTMS] 数据包重载失败: java.io.Unchecked"
                + "IOException: java.nio.file.NoSuchFileException: " + pack, server.apply("op overworld /ashofsin nmtms reload"));
    }

    @Test
    void existingRootIsOpenedAndKeepsItsBranch() throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        dispatcher.register(Commands.literal("ashofsin").requires(s -> s.hasPermission(2)).then(Commands.literal("other").executes(c -> 7)));
        NoMoreTooManyStructuresCommand.register(dispatcher);
        // The source has permission 0, below the root's requirement of 2, so getting 7 means
        // register opened the existing root and kept its other branch.
        assertEquals(7, dispatcher.execute("ashofsin other", new CommandSourceStack(null, 0, null)));
    }
}
