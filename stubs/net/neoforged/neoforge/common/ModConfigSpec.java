// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.*;

public class ModConfigSpec {
    public static class Builder extends ModConfigSpec {
        public ConfigValue<Boolean> define(String path, boolean defaultValue) { return new ConfigValue<>(defaultValue); }
        public ModConfigSpec build() { return this; }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) { return new ConfigValue<>(defaultValue); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private T value;

        ConfigValue(T value) { this.value = value; }
        public T get() { return value; }
        public void set(T value) { this.value = value; }
    }
}
