package com.miteza.ash_of_sin_no_more_too_many_structures.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GeneralConfig {

    /**
     * @return config spec ready for registration via {@link net.neoforged.neoforge.common.ModConfigSpec}
     */
    public static ModConfigSpec init() {
        // create the config builder
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // init configuration
        NoMoreTooManyStructuresConfig.init(builder);

        // Every entry must be defined on the builder before this call; the spec holds only those.
        return builder.build();
    }
}
