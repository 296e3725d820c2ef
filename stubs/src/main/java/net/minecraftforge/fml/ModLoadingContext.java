// Stand-in for Forge's ModLoadingContext: collects the configs the mod being loaded registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveMod(String modId) { this.activeModId = modId; }
    public List<ModConfig> configs() { return configs; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // All types share one list that is loaded at startup, whereas Forge loads SERVER configs
        // per world.
        configs.add(new ModConfig(spec, activeModId + "-" + type.name().toLowerCase() + ".toml"));
    }
}
