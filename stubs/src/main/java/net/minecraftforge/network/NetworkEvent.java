// Stand-in for Forge's NetworkEvent: the context a received packet is handled in.
package net.minecraftforge.network;

public final class NetworkEvent {
    public static final class Context {
    }
}
