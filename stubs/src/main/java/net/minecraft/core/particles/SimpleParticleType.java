// Stand-in for Minecraft's SimpleParticleType: a particle known by name.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) {}
