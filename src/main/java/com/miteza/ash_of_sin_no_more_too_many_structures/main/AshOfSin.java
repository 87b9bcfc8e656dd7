/*
 * Entry point that wires the mod into the loader. The constructor adds a datapack reload listener
 * on the game event bus, registers the COMMON config spec and ties the debug logger to the DEBUG
 * value, which is read lazily through a supplier. It then schedules common setup.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.main;

import com.miteza.ash_of_sin_lib.log.DebugLogger;
import com.miteza.ash_of_sin_no_more_too_many_structures.config.GeneralConfig;
import com.miteza.ash_of_sin_no_more_too_many_structures.config.NoMoreTooManyStructuresConfig;
import com.miteza.ash_of_sin_no_more_too_many_structures.datapack.NoMoreTooManyStructuresDatapack;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@SuppressWarnings("unused")
@Mod(AshOfSin.MODID)
public class AshOfSin {
    public static final String MODID = "ash_of_sin_no_more_too_many_structures";

    public AshOfSin(IEventBus modEventBus, ModContainer modContainer) {
        // init custom registers
        initRegister(modEventBus);

        // init config
        registerConfiguration(modContainer);

        // Init  debug logging controller
        DebugLogger.addEnabledSupplier(() -> NoMoreTooManyStructuresConfig.DEBUG.get());

        // Register the setup method for modloading
        modEventBus.addListener(this::setup);
    }

    private static void initRegister(IEventBus modEventBus) {
        // The datapack rules load with every datapack reload.
        NeoForge.EVENT_BUS.addListener(AddReloadListenerEvent.class,
                event -> event.addListener(new NoMoreTooManyStructuresDatapack.ReloadListener()));
    }

    private static void registerConfiguration(ModContainer modContainer) {
        ModConfigSpec spec = GeneralConfig.init();
        // The config is saved under this custom file name instead of the default name derived from
        // the mod id.
        modContainer.registerConfig(ModConfig.Type.COMMON, spec, NoMoreTooManyStructuresConfig.FILE_NAME);
    }

    public void setup(final FMLCommonSetupEvent event) {
        // The TOML file is read, and its lists become the match sets.
        NoMoreTooManyStructuresConfig.reloadFromDisk();
    }
}
