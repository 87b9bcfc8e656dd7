// Stand-in for the dedicated server, which first loads the mod as FML does.
package net.minecraft.server;

import com.mojang.brigadier.*;
import com.mojang.brigadier.exceptions.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.commands.*;
import net.minecraft.server.level.*;
import net.minecraft.server.packs.repository.*;
import net.minecraft.server.packs.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.placement.*;
import net.minecraft.world.level.levelgen.structure.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.server.*;

/**
 * Unlike the game's server, this one is built from a game folder and runs text lines through
 * apply. Its registries are fixed: village_plains and village_desert tagged minecraft:village,
 * fortress, end_city and stronghold, plus the features ore_gold and glowstone.
 */
public class MinecraftServer implements Function<String, String> {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
    private final Registry<PlacedFeature> features = new Registry<>(Registries.PLACED_FEATURE);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PackRepository packRepository;

    public MinecraftServer(Path gameDir) throws Exception {
        // FML's part: the @Mod class and the @EventBusSubscriber classes.
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        Path classes = Path.of(getClass().getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        for (Path file : Files.walk(classes).filter(Files::isRegularFile).toList()) {
            if (!new String(Files.readAllBytes(file), "ISO-8859-1").contains("Lnet/neoforged/fml/common/")) continue;
            Class<?> type = Class.forName(classes.relativize(file).toString().replace(".class", "").replace('/', '.'), true, getClass().getClassLoader());
            if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
            if (type.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(type);
        }
        modBus.post(new FMLCommonSetupEvent());
        TagKey<Structure> village = TagKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace("village"));
        structures.register("village_plains village_desert", Structure::new, village);
        structures.register("fortress end_city stronghold", Structure::new);
        features.register("ore_gold glowstone", PlacedFeature::new);
        packRepository = new PackRepository(gameDir.resolve("world/datapacks"));
        ServerLifecycleHooks.currentServer = this;
        reloadResources(packRepository.getSelectedIds());
        runAllTasks();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public RegistryAccess registryAccess() { return new RegistryAccess(List.of(structures, features)); }
    public PackRepository getPackRepository() { return packRepository; }
    public void execute(Runnable task) { tasks.add(task); }

    private void runAllTasks() {
        // Tasks run only here, after startup and after each line, not on a constantly running
        // server thread as in the game, so reloads finish before apply returns.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** The listeners added on AddReloadListenerEvent read the packs, as a server task. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        ResourceManager manager = new ResourceManager(selectedIds.stream().map(id -> packRepository.directory().resolve(id)).toList());
        return CompletableFuture.runAsync(() -> NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()
                .forEach(listener -> listener.reload(manager)), this::execute);
    }

    @Override
    public String apply(String line) {
        String[] words = (line + "  ").split(" ", 3);
        ServerLevel level = new ServerLevel(this, ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(words[1])));
        List<String> output = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(level, words[0].equals("op") ? 4 : 0, output::add);
        String command = words[2].trim().replaceFirst("^/", "");
        try {
            // The game has no such line: generate calls tryGenerateStructure and
            // placeWithBiomeCheck on every entry and prints the path of each one that returns
            // false.
            if (words[0].equals("generate")) {
                structures.holders().stream().filter(structure -> !new ChunkGenerator().tryGenerateStructure(new StructureSet.StructureSelectionEntry(structure, 1),
                        new StructureManager(level), null, null, null, 0, null, null, null)).forEach(structure -> output.add(structure.key().location().path()));
                features.holders().stream().filter(feature -> !feature.value().placeWithBiomeCheck(level, null, null, null))
                        .forEach(feature -> output.add(feature.key().location().path()));
            } else if (command.startsWith("locate structure ")) {
                LocateCommand.locate(source, command.substring(17));
            } else {
                dispatcher.execute(command, source);
            }
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        runAllTasks();
        return String.join("\n", output);
    }
}
