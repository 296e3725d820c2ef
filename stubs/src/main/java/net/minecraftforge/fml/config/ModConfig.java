// Stand-in for Forge's ModConfig: a spec bound to its file under config/; loading writes missing or invalid values back as defaults.
package net.minecraftforge.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ForgeConfigSpec getSpec() { return spec; }

    /** Reads config/<file> under the game directory into the spec, creating or correcting the file first. */
    public void load(Path gameDir) throws java.io.IOException {
        Path file = gameDir.resolve("config").resolve(fileName);
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            config.load();
            if (spec.correct(config)) config.save();
            spec.setConfig(config);
        }
    }
}
