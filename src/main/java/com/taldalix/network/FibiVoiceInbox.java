/*
 * Orders and retries voice packets per Fibi UUID. receive drops any packet whose sequence is not
 * newer than the last accepted one for that entity. It then plays the packet if the predicate
 * succeeds, and otherwise keeps it as that entity's single pending packet for 40 ticks. tick
 * retries pending packets, and remove or clear forget the stored state.
 */
package com.taldalix.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class FibiVoiceInbox {
    private final Map<UUID, VoiceSequence> sequences = new HashMap<>();
    private final Map<UUID, Pending> pending = new HashMap<>();

    public void receive(FibiVoicePacket packet, long localTicks, Predicate<FibiVoicePacket> play) {
        if (!sequences.computeIfAbsent(packet.entityUuid(), key -> new VoiceSequence()).accept(packet.sequence())) {
            return;
        }
        if (play.test(packet)) {
            pending.remove(packet.entityUuid());
        } else {
            // A newer packet that fails to play replaces any older pending one, so at most one
            // packet waits per entity. For example, a packet received at tick 100 is retried
            // through tick 140 and dropped at tick 141.
            pending.put(packet.entityUuid(), new Pending(packet, localTicks + 40L));
        }
    }

    public void tick(long localTicks, Predicate<FibiVoicePacket> play) {
        pending.entrySet().removeIf(entry -> {
            Pending event = entry.getValue();
            if (localTicks > event.deadline) {
                // Expiry also forgets the sequence, so the next packet from that entity is
                // accepted whatever its number.
                sequences.remove(entry.getKey());
                return true;
            }
            // The entry is removed once play succeeds; a false result keeps it for the next tick.
            return play.test(event.packet);
        });
    }

    public void remove(UUID entity) {
        sequences.remove(entity);
        pending.remove(entity);
    }

    public void clear() {
        sequences.clear();
        pending.clear();
    }

    private record Pending(FibiVoicePacket packet, long deadline) {}
}
