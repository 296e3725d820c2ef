/*
 * Owns the single play-to-client channel for Fibi voice lines. register must run before send: it
 * binds FibiVoicePacket under discriminator 0 with its encode and decode methods. It also hands
 * each received packet, on the main thread and only on the client dist, to
 * FibiVoiceClient.receive. send builds a packet from the entity's dimension, numeric id and UUID,
 * plus the caller's sequence, sound, pitch and priority flag.
 */
package com.taldalix.network;

import com.taldalix.client.FibiVoiceClient;
import com.taldalix.entity.FibiEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FibiNetwork {
    /**
     * Both acceptance predicates require exactly the string "1", so changing the supplied version
     * makes this side incompatible with peers that still report "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("taldalix", "voice"),
            () -> "1", version -> "1".equals(version), version -> "1".equals(version));

    private FibiNetwork() {}

    public static void register() {
        CHANNEL.messageBuilder(FibiVoicePacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FibiVoicePacket::encode).decoder(FibiVoicePacket::decode)
                .consumerMainThread((packet, context) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> FibiVoiceClient.receive(packet)))
                .add();
    }

    public static void send(FibiEntity entity, int sequence, ResourceLocation sound, float pitch, boolean priority) {
        // Only players within 10 blocks of the entity's current position, in the same dimension,
        // receive the packet.
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 10.0D,
                entity.m_9236_().m_46472_())), new FibiVoicePacket(entity.m_9236_().m_46472_().m_135782_(),
                entity.m_19879_(), entity.m_20148_(), sequence, sound, pitch, priority));
    }
}
