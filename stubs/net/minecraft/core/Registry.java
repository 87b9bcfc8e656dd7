// Stand-in for the game's Registry.
package net.minecraft.core;

import java.util.*;
import java.util.function.*;

import net.minecraft.resources.*;
import net.minecraft.tags.*;

public record Registry<T>(ResourceKey<? extends Registry<T>> key, List<Holder<T>> holders) {
    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, new ArrayList<>()); }

    @SafeVarargs
    public final void register(String names, Supplier<T> value, TagKey<T>... tags) {
        // A helper the game's Registry lacks: each space-separated name is registered under
        // minecraft: with the same tags.
        for (String name : names.split(" ")) holders.add(new Holder<>(ResourceKey.create(key, ResourceLocation.withDefaultNamespace(name)), value.get(), Set.of(tags)));
    }

    public T get(ResourceKey<T> id) { return holders.stream().filter(h -> id.equals(h.key())).map(Holder::value).findFirst().orElse(null); }
    public ResourceLocation getKey(T value) { return wrapAsHolder(value).unwrapKey().map(ResourceKey::location).orElse(null); }

    public Holder<T> wrapAsHolder(T value) {
        return holders.stream().filter(h -> h.value() == value).findFirst().orElse(new Holder<>(null, value, Set.of()));
    }
}
