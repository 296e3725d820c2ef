/*
 * Checks when holding a blade summons Fibi and where she may appear. The default TestWorld gives
 * Steve feibi with 1000 kills, which brings a happy, waving Fibi bound to him and holding
 * xiaofeibi. Feibi with 999 kills, or xiaofeibi at any count, brings nothing. The last test calls
 * FeiBaJiubiEffect.isSafePosition and findSafePosition directly, in a world where no summon
 * happens, and spoils one block at a time.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;
import com.taldalix.registry.EntityRegistry;
import com.taldalix.specialeffects.FeiBaJiubiEffect;
import com.taldalix.util.SlashBladeCompat;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Summoning Fibi from the feibi blade. */
class SummonTest {
    @Test
    void feibiWithAThousandKillsSummonsAGreetingFibiOnSafeGroundNearby() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        assertNotNull(fibi);
        assertEquals(world.player.m_20148_(), fibi.getBladeOwnerId());
        // m_20280_ is compared with 25 * 25, so the bound is on squared distance: within 25 blocks
        // of the owner.
        assertTrue(fibi.m_20280_(world.player) <= 25 * 25);
        // The block under her feet must have a full collision shape, so she stands on solid
        // ground.
        BlockPos floor = new BlockPos(fibi.blockPosition().getX(), fibi.blockPosition().getY() - 1, fibi.blockPosition().getZ());
        assertTrue(world.level.getBlockState(floor).isCollisionShapeFullBlock(world.level, floor));
        assertEquals(FibiExpression.HAPPY, fibi.getFibiExpression());
        assertTrue(fibi.isFibiWaving());
        assertTrue(SlashBladeCompat.isBlade(fibi.m_21205_(), new ResourceLocation("taldalix", "xiaofeibi")));
    }

    @Test
    void noFibiWithFewerKillsOrAnotherBlade() {
        // 999 is one below the 1000 kills that summon, and xiaofeibi with 5000 shows that the
        // count alone is not enough.
        for (TestWorld world : new TestWorld[] {new TestWorld("feibi", 999), new TestWorld("xiaofeibi", 5000)}) {
            // Five ticks is more than the three summon() waits, so any summon would already have
            // happened.
            world.tick(5);
            assertTrue(world.level.allEntities().stream().noneMatch(FibiEntity.class::isInstance));
        }
    }

    @Test
    void spotsWithFluidFireCactusOrNoFloorAreNeverChosen() {
        Map<String, BlockState> hazards = Map.of("water", Blocks.WATER.defaultBlockState(), "fire", Blocks.FIRE.defaultBlockState(),
                "cactus", Blocks.CACTUS.defaultBlockState());
        for (String hazard : new String[] {"water", "fire", "cactus", "no floor"}) {
            // xiaofeibi with 0 kills keeps any Fibi from being summoned into the world under test.
            TestWorld world = new TestWorld("xiaofeibi", 0);
            FibiEntity probe = EntityRegistry.FIBI.get().create(world.level);
            BlockPos spot = new BlockPos(0, 64, 0);
            // The probe's box is moved so that her feet are centred at (0.5, 64, 0.5): the block
            // at (0, 64, 0), with its floor at y 63.
            AABB box = probe.m_20191_().move(new Vec3(0.5, 64, 0.5).subtract(probe.position()));
            // The spot is first shown to pass, so the failure after one change is due to that
            // change alone.
            assertTrue(FeiBaJiubiEffect.isSafePosition(world.level, probe, box));
            // "no floor" clears the block under the spot instead of filling the spot itself.
            if (hazard.equals("no floor")) world.level.setBlock(new BlockPos(0, 63, 0), Blocks.AIR.defaultBlockState());
            else world.level.setBlock(spot, hazards.get(hazard));
            assertFalse(FeiBaJiubiEffect.isSafePosition(world.level, probe, box), hazard);
            // The search around the player must still return a spot other than the spoiled one,
            // and that spot must pass the same check.
            Vec3 chosen = FeiBaJiubiEffect.findSafePosition(world.player, probe, world.level).orElseThrow();
            assertNotEquals(new Vec3(0.5, 64, 0.5), chosen, hazard);
            assertTrue(FeiBaJiubiEffect.isSafePosition(world.level, probe, probe.m_20191_().move(chosen.subtract(probe.position()))));
        }
    }
}
