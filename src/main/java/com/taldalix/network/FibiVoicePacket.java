/*
 * Carries one voice cue: dimension, entity numeric id and UUID, sequence number, sound id, pitch
 * and priority flag. decode builds the record from reads in the same order that encode writes the
 * fields. Any field added must therefore take the same position in both methods.
 */
package com.taldalix.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record FibiVoicePacket(ResourceLocation dimension, int entityId, UUID entityUuid, int sequence,
        ResourceLocation sound, float pitch, boolean priority) {
    public static void encode(FibiVoicePacket packet, FriendlyByteBuf out) {
        out.m_130085_(packet.dimension);
        out.m_130130_(packet.entityId);
        out.m_130077_(packet.entityUuid);
        out.m_130130_(packet.sequence);
        out.m_130085_(packet.sound);
        out.writeFloat(packet.pitch);
        out.writeBoolean(packet.priority);
    }

    public static FibiVoicePacket decode(FriendlyByteBuf in) {
        return new FibiVoicePacket(in.m_130281_(), in.m_130242_(), in.m_130259_(), in.m_130242_(),
                in.m_130281_(), in.readFloat(), in.readBoolean());
    }
}
