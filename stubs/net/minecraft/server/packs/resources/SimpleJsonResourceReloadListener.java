// Stand-in for the game's SimpleJsonResourceReloadListener; a pack that is gone fails the reload.
package net.minecraft.server.packs.resources;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.minecraft.resources.*;
import net.minecraft.util.profiling.*;

import org.slf4j.*;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    /**
     * Reads and applies in one call, where the game prepares in the background first; a pack
     * folder that is gone makes reload throw UncheckedIOException.
     */
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        for (Path pack : manager.packs()) {
            try {
                for (Path file : Files.walk(pack).filter(f -> f.toString().matches(".*/data/[^/]+/" + directory + "/.+\\.json")).toList()) {
                    String name = pack.resolve("data").relativize(file).toString().replace("/" + directory + "/", ":").replace(".json", "");
                    try {
                        files.put(ResourceLocation.tryParse(name), gson.fromJson(Files.readString(file), JsonElement.class));
                    } catch (RuntimeException e) {
                        LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {}", name, e);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        apply(files, manager, null);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler);
}
