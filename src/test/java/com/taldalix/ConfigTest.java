/*
 * Checks that the entity-type blacklist read from the common config holds both as loaded and after
 * the file is rewritten and reloaded. The shipped file blacklists a villager, and a zombie is
 * added at runtime. After either one is used as the attacker in m_6469_, Fibi's m_5448_ stays
 * null. The finally block writes back the villager-only file and reloads it, so the shared game
 * directory leaves later tests with the starting list.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.config.FibiConfig;
import com.taldalix.entity.FibiEntity;

import java.nio.file.Files;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

/** Entity types blacklisted in config/taldalix-common.toml. */
class ConfigTest {
    @Test
    void blacklistedTypesAreNeverTargetedAfterLoadingAndAfterAReload() throws Exception {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(40);
        Villager villager = world.spawn(EntityType.VILLAGER, 3.5, 0.5);
        assertTrue(FibiConfig.isBlacklisted(villager), "blacklisted from the file read at load");
        // A null entity must report false rather than fail.
        assertFalse(FibiConfig.isBlacklisted(null));
        fibi.m_6469_(DamageSource.mobAttack(villager), 1.0F);
        world.player.m_6469_(DamageSource.mobAttack(villager), 1.0F);
        world.tick(5);
        assertNull(fibi.m_5448_());

        Zombie zombie = world.spawn(EntityType.ZOMBIE, 0.5, 3.5);
        assertFalse(FibiConfig.isBlacklisted(zombie));
        try {
            TestWorld.writeConfig(TestWorld.MOD.gameDir(), "minecraft:villager", "minecraft:zombie");
            TestWorld.MOD.reloadConfigs();
            assertTrue(FibiConfig.isBlacklisted(zombie), "blacklisted after the reload");
            // Resetting invulnerableTime keeps this second hit from being absorbed by the cooldown
            // left from the villager's hit, and the assertTrue on the return value relies on that.
            fibi.invulnerableTime = 0;
            assertTrue(fibi.m_6469_(DamageSource.mobAttack(zombie), 1.0F));
            world.tick(5);
            assertNull(fibi.m_5448_());
        } finally {
            TestWorld.writeConfig(TestWorld.MOD.gameDir(), "minecraft:villager");
            TestWorld.MOD.reloadConfigs();
        }
        // The file on disk still naming the villager shows that the restore in finally ran.
        assertTrue(Files.readString(TestWorld.MOD.gameDir().resolve("config/taldalix-common.toml")).contains("minecraft:villager"));
    }
}
