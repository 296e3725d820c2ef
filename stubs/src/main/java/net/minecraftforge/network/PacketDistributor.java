// Stand-in for Forge's PacketDistributor: NEAR sends to the players of one dimension within a radius of a point.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class PacketDistributor<T> {
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point -> server -> {
        ServerLevel level = server.getLevel(point.dimension());
        Vec3 centre = new Vec3(point.x(), point.y(), point.z());
        return level == null ? List.of() : level.m_6907_().stream().filter(p -> p.m_20182_().m_82557_(centre) < point.r2() * point.r2()).toList();
    });

    /** A point and the radius r2 around it, in one dimension. */
    public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dimension) {}

    /** The players a packet goes to, found on the running server. */
    public interface PacketTarget extends Function<MinecraftServer, List<ServerPlayer>> {}

    private final Function<T, PacketTarget> targets;

    private PacketDistributor(Function<T, PacketTarget> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> argument) { return targets.apply(argument.get()); }
}
