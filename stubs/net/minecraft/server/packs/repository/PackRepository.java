// Stand-in for the game's PackRepository: the folders of world/datapacks.
package net.minecraft.server.packs.repository;

import java.nio.file.*;
import java.util.*;

public record PackRepository(Path directory, Collection<String> getSelectedIds) {
    public PackRepository(Path directory) { this(directory, List.of(Objects.requireNonNullElse(directory.toFile().list(), new String[0]))); }
}
