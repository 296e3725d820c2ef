// Stand-in for Forge's NetworkRegistry: makes and keeps channels by name, after checking that this side accepts its own version.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    public static SimpleChannel channel(ResourceLocation name) { return CHANNELS.get(name); }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        // The channel's own version is tested at creation, and a refusal throws. Forge instead
        // compares the remote side's version when connecting.
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        }
        return CHANNELS.computeIfAbsent(name, key -> new SimpleChannel());
    }
}
