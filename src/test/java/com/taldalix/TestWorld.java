/*
 * Builds the world each test runs in. MOD is loaded once, from a temporary game directory whose
 * config blacklists minecraft:villager. Each instance then makes a new server, its overworld and a
 * player named Steve, puts a blade with a set kill count in his main hand and connects the client.
 * Tests advance time only through tick, which calls client.tick. They reach Fibi through fibi(),
 * which asks FeiBaJiubiEffect for the one bound to the player.
 */
package com.taldalix;

import com.taldalix.entity.FibiEntity;
import com.taldalix.specialeffects.FeiBaJiubiEffect;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

/**
 * The example's world for tests: the mod loaded once into the stand-in host (with villagers
 * blacklisted in its config file), then per test a flat world with Steve holding feibi (1000
 * kills) and the local client joined to it.
 */
final class TestWorld {
    /**
     * Static, so the mod and its config are loaded once and shared by every TestWorld in the run.
     */
    static final ModLoader.LoadedMod MOD = load();
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = server.getPlayerList().placeNewPlayer("Steve", 0.5, 0.5);
    final Minecraft client = Minecraft.m_91087_();

    /**
     * Field initialisers run before this body, so server, level and player already exist when the
     * blade is equipped and the client connects.
     */
    TestWorld(String blade, int kills) {
        player.m_8061_(EquipmentSlot.MAINHAND, blade(blade, kills));
        client.connect(server, player);
    }

    TestWorld() {
        // feibi with 1000 kills is the setup the summon tests rely on.
        this("feibi", 1000);
    }

    private static ModLoader.LoadedMod load() {
        try {
            Path gameDir = Files.createTempDirectory("taldalix");
            writeConfig(gameDir, "minecraft:villager");
            return ModLoader.load(TestBlade.class, gameDir);
        } catch (IOException failure) {
            // A static initialiser cannot throw a checked exception, so a failure to write the
            // config is rethrown unchecked.
            throw new UncheckedIOException(failure);
        }
    }

    static void writeConfig(Path gameDir, String... blacklist) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Each id is wrapped in double quotes and joined with commas: writeConfig(dir,
        // "minecraft:villager") writes blacklist = ["minecraft:villager"] and a newline.
        Files.writeString(gameDir.resolve("config/taldalix-common.toml"),
                "blacklist = [" + String.join(", ", java.util.Arrays.stream(blacklist).map(id -> "\"" + id + "\"").toList()) + "]\n");
    }

    static ItemStack blade(String name, int kills) {
        // The blade is looked up by taldalix:name, and the kill count is set on its blade state
        // capability.
        ItemStack blade = SlashBlade.getSlashBladeDefinitionRegistry(null).m_7745_(new ResourceLocation("taldalix", name)).getBlade();
        state(blade).setKillCount(kills);
        return blade;
    }

    static ISlashBladeState state(ItemStack blade) {
        // Null when the stack carries no blade state capability.
        return blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) client.tick();
    }

    FibiEntity fibi() {
        return FeiBaJiubiEffect.getBoundFibi(player);
    }

    /** Ticks until the bound Fibi has been summoned and has greeted. */
    FibiEntity summon() {
        tick(3);
        // Can be null, as the upkeep tests show while a missing Fibi is still being waited for.
        return fibi();
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        // The entity stands one block above ServerLevel.FLOOR_Y, on top of the flat floor, facing
        // yaw and pitch zero.
        entity.moveTo(x, ServerLevel.FLOOR_Y + 1, z, 0, 0);
        level.m_7967_(entity);
        return entity;
    }
}
