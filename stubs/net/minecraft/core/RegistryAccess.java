// Stand-in for the game's RegistryAccess.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;

public record RegistryAccess(List<Registry<?>> registries) {
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return registries.stream().filter(r -> r.key().equals(key)).findFirst().map(r -> (Registry<E>) r);
    }
}
