/*
 * Checks that Fibi's voice lines reach the player's client and how the client plays them. Some
 * lines come from the server through a summoned or spawned Fibi. Others are passed straight to
 * FibiVoiceClient.receive, built by line() from her entity's level, id and UUID. What is heard is
 * read from the client's sound manager through playing(), and counted or compared after ticks.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.client.FibiVoiceClient;
import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;
import com.taldalix.network.FibiVoicePacket;
import com.taldalix.registry.EntityRegistry;
import com.taldalix.registry.SoundRegistry;

import java.util.List;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Voice lines from Fibi on the server to the player's client. */
class VoiceTest {
    private static List<SoundInstance> playing(TestWorld world) {
        return world.client.m_91106_().getPlaying();
    }

    private static FibiVoicePacket line(Entity fibi, int sequence, String sound, boolean priority) {
        return new FibiVoicePacket(fibi.m_9236_().m_46472_().m_135782_(), fibi.m_19879_(), fibi.m_20148_(), sequence,
                new ResourceLocation("taldalix", sound), 1.0F, priority);
    }

    @Test
    void herFirstLinePlaysOnTheClientFollowingHerEyesForItsLength() {
        TestWorld world = new TestWorld();
        // Ticks one at a time, at most ten, and stops on the first tick a sound plays, so the
        // voice is caught as it starts.
        for (int i = 0; i < 10 && playing(world).isEmpty(); i++) world.tick(1);
        assertEquals(1, playing(world).size());
        AbstractSoundInstance voice = (AbstractSoundInstance) playing(world).get(0);
        // The client level's copy of her, looked up by the server entity's id; the voice follows
        // this copy.
        Entity copy = world.client.f_91073_.m_6815_(world.fibi().m_19879_());
        // The voice sits at the copy's eye height, within 1e-6.
        assertEquals(copy.m_20186_() + FibiEntity.EYE_HEIGHT, voice.getY(), 1.0E-6);
        int length = SoundRegistry.voiceDurationTicks(voice.getLocation(), voice.getPitch());
        int heard = 0;
        while (playing(world).contains(voice)) {
            world.tick(1);
            heard++;
        }
        // Counting begins after the tick that started the line, so a line of length ticks stays
        // audible for length - 1 more.
        assertEquals(length - 1, heard, "its first tick is counted as it starts");
    }

    @Test
    void onlyAPlayerWithinTenBlocksOfHerHearsHer() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(60);
        // Alex stands one block from her to deal the second hit. Steve, the client's player, is
        // moved first to 15 and then to 5 blocks away.
        ServerPlayer alex = world.server.getPlayerList().placeNewPlayer("Alex", fibi.m_20185_() + 1, fibi.m_20189_());
        world.player.m_6021_(fibi.m_20185_() + 15, 64, fibi.m_20189_());
        fibi.m_6469_(DamageSource.generic(), 1.0F);
        world.tick(1);
        // At 15 blocks, Steve's client hears nothing from the first hit.
        assertTrue(playing(world).isEmpty());
        world.player.m_6021_(fibi.m_20185_() + 5, 64, fibi.m_20189_());
        world.tick(1);
        // invulnerableTime is reset so the second hit lands although it comes soon after the
        // first.
        fibi.invulnerableTime = 0;
        fibi.m_6469_(DamageSource.mobAttack(alex), 1.0F);
        world.tick(1);
        // At 5 blocks the line from the hit plays, even though Alex, not the client's player,
        // dealt it.
        assertEquals(1, playing(world).size());
    }

    @Test
    void aPriorityLineReplacesTheRunningOneAndANormalLineDoesNot() {
        TestWorld world = new TestWorld();
        // Resolved on the client, because line() reads the level, id and UUID from the entity it
        // is given.
        Entity copy = world.client.f_91073_.m_6815_(world.summon().m_19879_());
        world.tick(60);
        FibiVoiceClient.receive(line(copy, 1000, "fibi_s_1", false));
        SoundInstance first = playing(world).get(0);
        // A normal line arriving while one plays leaves the first in place and adds nothing.
        FibiVoiceClient.receive(line(copy, 1001, "fibi_n_1", false));
        assertEquals(List.of(first), playing(world));
        // A priority line stops the running one and plays alone in its place.
        FibiVoiceClient.receive(line(copy, 1002, "fibi_a_1", true));
        assertEquals(1, playing(world).size());
        assertNotSame(first, playing(world).get(0));
        assertEquals(new ResourceLocation("taldalix", "fibi_a_1"), ((AbstractSoundInstance) playing(world).get(0)).getLocation());
    }

    @Test
    void aLineForAnUnseenFibiWaitsUntilSheAppears() {
        // With xiaofeibi at 0 kills nothing is summoned, so this hand-made Fibi is the only one.
        TestWorld world = new TestWorld("xiaofeibi", 0);
        // She is created and added on the server only. The line therefore names an entity the
        // client does not have yet, and waits.
        FibiEntity fibi = EntityRegistry.FIBI.get().create(world.level);
        fibi.moveTo(2.5, 64, 0.5, 0, 0);
        world.level.m_7967_(fibi);
        FibiVoiceClient.receive(line(fibi, 1, "fibi_n_1", false));
        assertTrue(playing(world).isEmpty());
        // After one tick the client knows her, and the waiting line plays.
        world.tick(1);
        assertEquals(1, playing(world).size());
    }

    @Test
    void herRemovalOrALevelChangeStopsHerVoice() {
        for (boolean removal : new boolean[] {true, false}) {
            TestWorld world = new TestWorld("xiaofeibi", 0);
            // Spawned directly, not summoned. After three ticks her first line is playing.
            FibiEntity fibi = world.spawn(EntityRegistry.FIBI.get(), 2.5, 0.5);
            world.tick(3);
            assertEquals(1, playing(world).size(), "her first line");
            // Either path must leave nothing playing one tick later.
            if (removal) fibi.dismissWithSmoke();
            else world.player.changeDimension(world.server.getLevel(Level.NETHER));
            world.tick(1);
            assertTrue(playing(world).isEmpty());
        }
    }

    @Test
    void herNextLineAvoidsRepeatingTheLastOne() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        String last = null;
        int repeats = 0;
        // Over 40 interactions, each from NEUTRAL, the sound last written to the owner's history
        // is compared with the one before it.
        for (int i = 0; i < 40; i++) {
            fibi.setFibiExpression(FibiExpression.NEUTRAL);
            world.player.interactOn(fibi, InteractionHand.MAIN_HAND);
            String sound = world.player.getPersistentData().m_128469_("TaldaLixVoiceHistory").m_128461_("Sound");
            if (sound.equals(last)) repeats++;
            last = sound;
        }
        // Picking freely from two lines would repeat about half the time, about 20 of 40; at most
        // 8 shows the last line is being avoided.
        assertTrue(repeats <= 8, repeats + " repeats from a list of two");
    }
}
