/*
 * The mod's COMMON config: a list of entity type ids that Fibi never targets and never hits.
 * register hands the spec to the loader, which writes taldalix-common.toml with the defaults when
 * it is missing and reads it back. onConfigChanged runs on every load and reload and rebuilds the
 * set that isBlacklisted reads, so an edited file takes effect after a reload without a restart.
 */
package com.taldalix.config;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class FibiConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST = BUILDER
            .comment("Entity type ids that Fibi never targets nor hits, for example \"minecraft:villager\".")
            .defineListAllowEmpty(List.of("blacklist"), List::of, id -> id instanceof String text && ResourceLocation.m_135820_(text) != null);
    private static final ForgeConfigSpec SPEC = BUILDER.build();
    /**
     * Replaced whole on each config event, so readers on other threads see either the old or the
     * new set. A HashSet answers false for the null key of an unregistered entity type.
     */
    private static volatile Set<ResourceLocation> blacklisted = new HashSet<>();

    private FibiConfig() {
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC);
    }

    public static void onConfigChanged(ModConfigEvent event) {
        if (event.getConfig().getSpec() == SPEC) {
            blacklisted = BLACKLIST.get().stream().map(ResourceLocation::m_135820_).filter(Objects::nonNull)
                    .collect(Collectors.toCollection(HashSet::new));
        }
    }

    public static boolean isBlacklisted(Entity entity) {
        return entity != null && blacklisted.contains(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }
}
