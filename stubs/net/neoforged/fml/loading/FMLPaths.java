// Stand-in for FML's FMLPaths.
package net.neoforged.fml.loading;

import java.nio.file.*;

public enum FMLPaths {
    CONFIGDIR;

    private static Path configDir;

    public static void loadAbsolutePaths(Path rootPath) { configDir = rootPath.toAbsolutePath().resolve("config"); }

    public Path get() { return configDir; }
}
