/*
 * Holds the mod's TOML settings and decides, per dimension, whether a structure, a structure tag
 * or a placed feature is disabled. init must run first, because it creates the values that
 * reloadFromDisk overwrites from the file and then parses into three match sets. Those sets are
 * built fresh and then swapped into volatile fields, so a query reads a whole old set or a whole
 * new one, never one that is still being filled. Each query tries the datapack class's rules for
 * the dimension before it looks at these sets.
 */
package com.miteza.ash_of_sin_no_more_too_many_structures.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.miteza.ash_of_sin_no_more_too_many_structures.datapack.NoMoreTooManyStructuresDatapack;
import com.miteza.ash_of_sin_no_more_too_many_structures.datapack.NoMoreTooManyStructuresDatapack.DimensionRules;
import com.miteza.ash_of_sin_no_more_too_many_structures.main.AshOfSin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class NoMoreTooManyStructuresConfig {
    public static final String FILE_NAME = "ash_of_sin/no_more_too_many_structures.toml";
    /**
     * Passed with every TOML entry to the datapack class's entry parsers.
     */
    private static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath(AshOfSin.MODID, FILE_NAME);

    public static ModConfigSpec.ConfigValue<Boolean> DEBUG;
    public static ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST_STRUCTURES;
    public static ModConfigSpec.ConfigValue<List<? extends String>> BLACKLIST_FEATURES;

    /**
     * These sets start empty, so until the first reload the TOML part of every query matches
     * nothing.
     */
    private static volatile Set<ResourceLocation> blacklistedStructures = Set.of();
    private static volatile Set<TagKey<Structure>> blacklistedStructureTags = Set.of();
    private static volatile Set<ResourceLocation> blacklistedFeatures = Set.of();

    public static void init(ModConfigSpec.Builder builder) {
        DEBUG = builder.define("debug", false);
        BLACKLIST_STRUCTURES = builder.defineListAllowEmpty("blacklistStructures", List.of(), () -> "", entry -> entry instanceof String);
        BLACKLIST_FEATURES = builder.defineListAllowEmpty("blacklistFeatures", List.of(), () -> "", entry -> entry instanceof String);
    }

    /** Returns false when the file is missing; the sets are then rebuilt from the values in memory. */
    public static boolean reloadFromDisk() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
        boolean found = Files.isRegularFile(file);
        if (found) {
            Config toml = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            // getOrElse keeps the value in memory for any key the file lacks, so a file without
            // debug leaves DEBUG unchanged rather than resetting it to the default.
            DEBUG.set(toml.getOrElse("debug", DEBUG.get()));
            BLACKLIST_STRUCTURES.set(toml.getOrElse("blacklistStructures", BLACKLIST_STRUCTURES.get()));
            BLACKLIST_FEATURES.set(toml.getOrElse("blacklistFeatures", BLACKLIST_FEATURES.get()));
        }
        Set<ResourceLocation> structures = new HashSet<>();
        Set<TagKey<Structure>> structureTags = new HashSet<>();
        Set<ResourceLocation> features = new HashSet<>();
        // In the tests, fortress lands in the ids, #village lands in the tags, and Bad Entry
        // disables nothing.
        BLACKLIST_STRUCTURES.get().forEach(s -> NoMoreTooManyStructuresDatapack.addStructureEntry(structures, structureTags, s, SOURCE));
        BLACKLIST_FEATURES.get().forEach(s -> NoMoreTooManyStructuresDatapack.addFeatureEntry(features, s, SOURCE));
        // The sets are swapped in only after all three are built, so a parse that throws leaves
        // the previous sets in force.
        blacklistedStructures = structures;
        blacklistedStructureTags = structureTags;
        blacklistedFeatures = features;
        return found;
    }

    public static boolean isStructureBlacklisted(ResourceLocation id, Structure structure, ResourceKey<Level> dimension) {
        // The structure is wrapped as a registry holder so that tag membership can be tested; with
        // no structure registry the Optional is empty and only ids can match.
        var holder = ServerLifecycleHooks.getCurrentServer().registryAccess().registry(Registries.STRUCTURE).map(r -> r.wrapAsHolder(structure));
        return isBlacklisted(dimension, (ids, tags) -> ids.contains(id) || tags.stream().anyMatch(tag -> holder.filter(h -> h.is(tag)).isPresent()));
    }

    public static boolean isStructureTagBlacklisted(TagKey<Structure> tag, ResourceKey<Level> dimension) {
        // Only that exact tag key counts here, not ids and not the tag's members.
        return isBlacklisted(dimension, (ids, tags) -> tags.contains(tag));
    }

    /** Datapack rules that do not ignore the entry go first: whitelist, blacklist, onlyAllow; then the TOML lists. */
    private static boolean isBlacklisted(ResourceKey<Level> dimension, BiPredicate<Set<ResourceLocation>, Set<TagKey<Structure>>> matches) {
        DimensionRules rules = NoMoreTooManyStructuresDatapack.getRules(dimension);
        // The ignore lists skip only the datapack step: a structure that is both ignored and
        // whitelisted is still disabled if the TOML lists it.
        if (rules != null && !matches.test(rules.ignoreStructures, rules.ignoreStructureTags)) {
            if (matches.test(rules.whitelistStructures, rules.whitelistStructureTags)) return false;
            if (matches.test(rules.blacklistStructures, rules.blacklistStructureTags)) return true;
            // When a dimension has onlyAllow entries, anything they do not match is disabled, but
            // only after the whitelist and blacklist have been checked; in the tests, onlyAllow
            // end_city in the_end disables fortress, stronghold and both villages.
            if (rules.hasOnlyAllow() && !matches.test(rules.onlyAllowStructures, rules.onlyAllowStructureTags)) return true;
        }
        // Reached when no datapack rule decided, so the TOML lists apply in every dimension.
        return matches.test(blacklistedStructures, blacklistedStructureTags);
    }

    public static boolean isFeatureBlacklisted(ResourceLocation id, ResourceKey<Level> dimension) {
        DimensionRules rules = NoMoreTooManyStructuresDatapack.getRules(dimension);
        // Same order as for structures, but features have no tags and no onlyAllow list.
        if (rules != null && !rules.ignoreFeatures.contains(id)) {
            if (rules.whitelistFeatures.contains(id)) return false;
            if (rules.blacklistFeatures.contains(id)) return true;
        }
        return blacklistedFeatures.contains(id);
    }
}
