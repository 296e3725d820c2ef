// Stand-in for Forge's SimpleChannel: encodes a message to bytes and, for the player of the local client among the targets,
// decodes it and runs the consumer on the client thread.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    public boolean isRegistered(Class<?> type) { return messages.containsKey(type); }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        // Index and direction are ignored here. Forge uses the index as the packet discriminator
        // and restricts handling by direction.
        return new MessageBuilder<>(type);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        FriendlyByteBuf out = new FriendlyByteBuf();
        builder.encoder.accept(message, out);
        byte[] bytes = out.toByteArray();
        Minecraft client = Minecraft.m_91087_();
        // Only the player of the local singleplayer client receives the message, in-process. Forge
        // sends it to every target over the network.
        for (ServerPlayer player : target.apply(client.getSingleplayerServer())) {
            if (client.f_91074_ != null && player.m_20148_().equals(client.f_91074_.m_20148_())) {
                M received = builder.decoder.apply(new FriendlyByteBuf(bytes));
                NetworkEvent.Context context = new NetworkEvent.Context();
                client.execute(() -> builder.consumer.accept(received, () -> context));
            }
        }
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }
        public void add() { messages.put(type, this); }
    }
}
