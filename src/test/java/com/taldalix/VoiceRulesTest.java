/*
 * Checks FibiVoiceInbox, FibiVoicePacket and SoundRegistry.voiceDurationTicks without a world. The
 * inbox is driven by receive and tick, each given the current tick and a play callback that
 * returns whether the line could play. Here play records each sequence in played and always
 * succeeds, while packet -> false makes every attempt fail. The packet is also checked through an
 * encode and decode round trip.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldalix.network.FibiVoiceInbox;
import com.taldalix.network.FibiVoicePacket;
import com.taldalix.registry.SoundRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The client's ordering and retry rules for voice packets, and the length of a line. */
class VoiceRulesTest {
    private static final UUID FIBI = UUID.randomUUID();
    private final List<Integer> played = new ArrayList<>();

    private static FibiVoicePacket packet(int sequence) {
        // Every packet shares one Fibi UUID, level and entity id, so the sequence is the only
        // thing that differs between them.
        return new FibiVoicePacket(new ResourceLocation("overworld"), 7, FIBI, sequence, new ResourceLocation("taldalix", "fibi_n_1"), 1.0F, false);
    }

    private boolean play(FibiVoicePacket packet) {
        played.add(packet.sequence());
        return true;
    }

    @Test
    void olderOrEqualSequencesAreDropped() {
        FibiVoiceInbox inbox = new FibiVoiceInbox();
        // The second 5 and the 4 are not newer than 5, so only 5 and 6 play.
        inbox.receive(packet(5), 0, this::play);
        inbox.receive(packet(5), 1, this::play);
        inbox.receive(packet(4), 2, this::play);
        inbox.receive(packet(6), 3, this::play);
        assertEquals(List.of(5, 6), played);
    }

    @Test
    void aPacketThatCannotPlayIsRetriedUntilFortyTicksPassThenItsSequenceIsForgotten() {
        FibiVoiceInbox inbox = new FibiVoiceInbox();
        // Received at 100 and failing, it waits. At 140, 40 ticks later, a failing retry keeps it,
        // and the next retry at 140 plays it.
        inbox.receive(packet(9), 100, packet -> false);
        inbox.tick(140, packet -> false);
        inbox.tick(140, this::play);
        assertEquals(List.of(9), played, "still pending at the deadline");

        // Received at 200, it is 41 ticks old at 241, past the 40-tick deadline, so it is dropped
        // unplayed.
        inbox.receive(packet(10), 200, packet -> false);
        inbox.tick(241, this::play);
        assertEquals(List.of(9), played, "dropped once the deadline passed");
        // Sequence 3 is below 10 yet plays, because the expired packet's sequence is no longer
        // remembered.
        inbox.receive(packet(3), 242, this::play);
        assertEquals(List.of(9, 3), played, "after expiry any sequence is accepted again");
    }

    @Test
    void voiceLengthFloorsPitchAndFallsBackForUnknownClips() {
        // For the same clip, pitch 1.25 gives 36 ticks while pitch 0 gives 89: a higher pitch
        // shortens a line, and a zero pitch is raised to a floor instead of being divided by.
        assertEquals(36, SoundRegistry.voiceDurationTicks(new ResourceLocation("taldalix", "fibi_s_1"), 1.25F));
        assertEquals(89, SoundRegistry.voiceDurationTicks(new ResourceLocation("taldalix", "fibi_s_1"), 0.0F));
        // A clip the registry does not know falls back to 51 ticks at pitch 1.
        assertEquals(51, SoundRegistry.voiceDurationTicks(new ResourceLocation("taldalix", "unknown"), 1.0F));
    }

    @Test
    void aPacketSurvivesEncodingAndDecoding() {
        // A negative sequence, the_nether level and priority true cover values the other packets
        // here never use.
        FibiVoicePacket packet = new FibiVoicePacket(new ResourceLocation("the_nether"), 42, FIBI, -3,
                new ResourceLocation("taldalix", "fibi_a_s_2"), 0.97F, true);
        FriendlyByteBuf out = new FriendlyByteBuf();
        FibiVoicePacket.encode(packet, out);
        // assertEquals compares through FibiVoicePacket.equals, so every field must come back
        // equal after decoding.
        assertEquals(packet, FibiVoicePacket.decode(new FriendlyByteBuf(out.toByteArray())));
    }
}
