// Stand-in for Minecraft's ParticleTypes: the cloud (smoke puff) particle the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType CLOUD = f_123796_;
}
