/*
 * Parses datapack JSON rule files into per-dimension sets of structure ids, structure tags and
 * feature ids, and publishes them as one immutable map that getRules and hasAnyRules read. On each
 * reload, ReloadListener.apply walks every file and treats each top-level key as a dimension id.
 * Each dimension's object goes to a Builder, so several files naming the same dimension merge into
 * one Builder by set union. Only after all files are read is each Builder frozen into
 * DimensionRules and the finished map assigned to RULES in a single write, so a reader sees either
 * the old map or the new one. Malformed fields and entries are logged and skipped rather than
 * failing the reload.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.datapack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miteza.ash_of_sin_lib.log.DebugLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * Loads per-dimension whitelist/blacklist/ignore overrides from the datapack
 * directory {@code data/<namespace>/ash_of_sin/no_more_too_many_structures/*.json}
 * and holds the parsed result in memory.
 */
public final class NoMoreTooManyStructuresDatapack {

    /** Datapack sub-directory containing the per-dimension rule files. */
    public static final String DIRECTORY = "ash_of_sin/no_more_too_many_structures";

    /**
     * Replaced wholesale by each reload and never mutated in place; volatile makes the new map
     * visible to reader threads without locking. It stays empty until the first reload runs, so
     * hasAnyRules is false before then.
     */
    private static volatile Map<ResourceKey<Level>, DimensionRules> RULES = Collections.emptyMap();

    private NoMoreTooManyStructuresDatapack() {}

    /** Resolved rules for a single dimension. */
    public static final class DimensionRules {
        /**
         * Each structure list is split by entry syntax: plain ids land here, entries written with
         * a leading '#' land in the matching *Tags set; the feature lists have no tag form.
         */
        public final Set<ResourceLocation> whitelistStructures;
        public final Set<TagKey<Structure>> whitelistStructureTags;
        public final Set<ResourceLocation> blacklistStructures;
        public final Set<TagKey<Structure>> blacklistStructureTags;
        public final Set<ResourceLocation> ignoreStructures;
        public final Set<TagKey<Structure>> ignoreStructureTags;
        public final Set<ResourceLocation> onlyAllowStructures;
        public final Set<TagKey<Structure>> onlyAllowStructureTags;
        public final Set<ResourceLocation> whitelistFeatures;
        public final Set<ResourceLocation> blacklistFeatures;
        public final Set<ResourceLocation> ignoreFeatures;

        /**
         * A file that gives onlyAllowStructures as an empty array, or one holding only invalid
         * entries, leaves both sets empty, so this stays false.
         */
        public boolean hasOnlyAllow() {
            return !onlyAllowStructures.isEmpty() || !onlyAllowStructureTags.isEmpty();
        }

        /**
         * Set.copyOf takes immutable snapshots, so the published rules cannot change if the
         * Builder is touched afterwards.
         */
        private DimensionRules(Builder builder) {
            this.whitelistStructures = Set.copyOf(builder.whitelistStructures);
            this.whitelistStructureTags = Set.copyOf(builder.whitelistStructureTags);
            this.blacklistStructures = Set.copyOf(builder.blacklistStructures);
            this.blacklistStructureTags = Set.copyOf(builder.blacklistStructureTags);
            this.ignoreStructures = Set.copyOf(builder.ignoreStructures);
            this.ignoreStructureTags = Set.copyOf(builder.ignoreStructureTags);
            this.onlyAllowStructures = Set.copyOf(builder.onlyAllowStructures);
            this.onlyAllowStructureTags = Set.copyOf(builder.onlyAllowStructureTags);
            this.whitelistFeatures = Set.copyOf(builder.whitelistFeatures);
            this.blacklistFeatures = Set.copyOf(builder.blacklistFeatures);
            this.ignoreFeatures = Set.copyOf(builder.ignoreFeatures);
        }
    }

    /** Returns the parsed rules for {@code dimension}, or {@code null} if it has no datapack rules at all. */
    @Nullable
    public static DimensionRules getRules(@Nullable ResourceKey<Level> dimension) {
        // RULES.get also returns null for any dimension no file named, or whose value was skipped
        // for not being an object; a dimension given as {} gets non-null rules with every set
        // empty.
        if (dimension == null) return null;
        return RULES.get(dimension);
    }

    /**
     * True once any file named at least one valid dimension with an object value, even if all of
     * its sets end up empty.
     */
    public static boolean hasAnyRules() {
        return !RULES.isEmpty();
    }

    /** Accumulates the entries of every merged rule file for one dimension. */
    private static final class Builder {
        final Set<ResourceLocation> whitelistStructures = new HashSet<>();
        final Set<TagKey<Structure>> whitelistStructureTags = new HashSet<>();
        final Set<ResourceLocation> blacklistStructures = new HashSet<>();
        final Set<TagKey<Structure>> blacklistStructureTags = new HashSet<>();
        final Set<ResourceLocation> ignoreStructures = new HashSet<>();
        final Set<TagKey<Structure>> ignoreStructureTags = new HashSet<>();
        final Set<ResourceLocation> onlyAllowStructures = new HashSet<>();
        final Set<TagKey<Structure>> onlyAllowStructureTags = new HashSet<>();
        final Set<ResourceLocation> whitelistFeatures = new HashSet<>();
        final Set<ResourceLocation> blacklistFeatures = new HashSet<>();
        final Set<ResourceLocation> ignoreFeatures = new HashSet<>();

        /**
         * Every list key is optional and unknown keys are ignored. Entries are added to sets that
         * already exist, so a second file for the same dimension extends the lists rather than
         * replacing them, and duplicates collapse. The file location is used only in log messages.
         */
        void add(JsonObject rules, ResourceLocation file) {
            forEachStringEntry(rules, "whitelistStructures", s -> addStructureEntry(whitelistStructures, whitelistStructureTags, s, file), file);
            forEachStringEntry(rules, "blacklistStructures", s -> addStructureEntry(blacklistStructures, blacklistStructureTags, s, file), file);
            forEachStringEntry(rules, "ignoreStructures", s -> addStructureEntry(ignoreStructures, ignoreStructureTags, s, file), file);
            forEachStringEntry(rules, "onlyAllowStructures", s -> addStructureEntry(onlyAllowStructures, onlyAllowStructureTags, s, file), file);
            forEachStringEntry(rules, "whitelistFeatures", s -> addFeatureEntry(whitelistFeatures, s, file), file);
            forEachStringEntry(rules, "blacklistFeatures", s -> addFeatureEntry(blacklistFeatures, s, file), file);
            forEachStringEntry(rules, "ignoreFeatures", s -> addFeatureEntry(ignoreFeatures, s, file), file);
        }

        DimensionRules build() {
            return new DimensionRules(this);
        }
    }

    /** Reload listener that rebuilds {@link #RULES} from the datapack directory. */
    public static class ReloadListener extends SimpleJsonResourceReloadListener {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        public ReloadListener() {
            // The superclass scans this directory in every namespace and hands apply one map of
            // parsed JSON keyed by file location.
            super(GSON, DIRECTORY);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
            // LinkedHashMap keeps dimensions in first-seen order, and that order carries into the
            // published map.
            Map<ResourceKey<Level>, Builder> builders = new LinkedHashMap<>();
            int fileCount = 0;

            for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
                ResourceLocation file = entry.getKey();
                try {
                    // getAsJsonObject throws on a non-object root; the catch below logs it and
                    // moves to the next file, so such a file is not counted in fileCount.
                    JsonObject root = entry.getValue().getAsJsonObject();
                    fileCount++;
                    for (Map.Entry<String, JsonElement> dimEntry : root.entrySet()) {
                        // Returns null for an unparsable key, which skips only that dimension, not
                        // the rest of the file.
                        ResourceKey<Level> dimension = parseDimension(dimEntry.getKey(), file);
                        if (dimension == null) continue;
                        if (!dimEntry.getValue().isJsonObject()) {
                            DebugLogger.warn(
                                    "[NoMoreTooManyStructures] Rules for dimension {} in {} must be a JSON object, skipped",
                                    dimEntry.getKey(), file);
                            continue;
                        }
                        builders.computeIfAbsent(dimension, k -> new Builder())
                                .add(dimEntry.getValue().getAsJsonObject(), file);
                    }
                } catch (RuntimeException e) {
                    // One broken datapack file must not abort the whole reload.
                    DebugLogger.error("[NoMoreTooManyStructures] Failed to parse datapack rules file {}: {}",
                            file, e.getMessage());
                }
            }

            // Even a reload in which no file yields rules publishes an empty map here, which
            // clears everything loaded before.
            Map<ResourceKey<Level>, DimensionRules> built = new LinkedHashMap<>();
            builders.forEach((dimension, builder) -> built.put(dimension, builder.build()));
            RULES = Collections.unmodifiableMap(built);

            // fileCount counts files whose root is an object, including ones whose dimensions were
            // all skipped, so the two numbers can differ.
            DebugLogger.info("[NoMoreTooManyStructures] Loaded per-dimension rules from {} file(s) for {} dimension(s)",
                    fileCount, built.size());
        }
    }

    private static ResourceKey<Level> parseDimension(String raw, ResourceLocation file) {
        // A key without a namespace gets "minecraft:", so "the_nether" becomes
        // "minecraft:the_nether", while "mymod:sky" is kept as is; a key with invalid characters,
        // such as uppercase letters, makes tryParse return null.
        String name = raw.contains(":") ? raw : "minecraft:" + raw;
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null) {
            DebugLogger.warn("[NoMoreTooManyStructures] Invalid dimension id '{}' in {}, skipped", raw, file);
            return null;
        }
        // The dimension is not checked against existing levels; a key for an unknown dimension is
        // stored like any other.
        return ResourceKey.create(Registries.DIMENSION, id);
    }

    /**
     * A missing field is a silent no-op, and a non-array value is logged once and dropped as a
     * whole. Inside an array each non-string element is skipped on its own, so ["a", 5, "b"]
     * passes "a" and "b" to the consumer.
     */
    private static void forEachStringEntry(JsonObject obj, String field, Consumer<String> consumer, ResourceLocation file) {
        if (!obj.has(field)) return;
        JsonElement element = obj.get(field);
        if (!element.isJsonArray()) {
            DebugLogger.warn("[NoMoreTooManyStructures] Field '{}' in {} must be an array of strings, skipped", field, file);
            return;
        }
        for (JsonElement entry : element.getAsJsonArray()) {
            if (entry.isJsonPrimitive() && entry.getAsJsonPrimitive().isString()) {
                consumer.accept(entry.getAsString());
            } else {
                DebugLogger.warn("[NoMoreTooManyStructures] Non-string entry in field '{}' of {}, skipped", field, file);
            }
        }
    }

    /**
     * "#minecraft:village" is parsed as a structure tag from the text after '#', while
     * "minecraft:village_plains" goes into ids; a bare "village_plains" is read by tryParse with
     * the default minecraft namespace.
     */
    public static void addStructureEntry(Set<ResourceLocation> ids, Set<TagKey<Structure>> tags, String s, ResourceLocation file) {
        if (s.startsWith("#")) {
            ResourceLocation rl = ResourceLocation.tryParse(s.substring(1));
            if (rl != null) {
                tags.add(TagKey.create(Registries.STRUCTURE, rl));
            } else {
                DebugLogger.warn("[NoMoreTooManyStructures] Invalid structure tag '{}' in {}, skipped", s, file);
            }
        } else {
            ResourceLocation rl = ResourceLocation.tryParse(s);
            if (rl != null) {
                ids.add(rl);
            } else {
                DebugLogger.warn("[NoMoreTooManyStructures] Invalid structure id '{}' in {}, skipped", s, file);
            }
        }
    }

    /**
     * Feature entries have no '#' tag form; an entry such as "#x" fails tryParse because '#' is
     * not allowed in a path, so it is logged as invalid.
     */
    public static void addFeatureEntry(Set<ResourceLocation> ids, String s, ResourceLocation file) {
        ResourceLocation rl = ResourceLocation.tryParse(s);
        if (rl != null) {
            ids.add(rl);
        } else {
            DebugLogger.warn("[NoMoreTooManyStructures] Invalid feature id '{}' in {}, skipped", s, file);
        }
    }
}
