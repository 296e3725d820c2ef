// Stand-in for Minecraft's AbstractSoundInstance: a sound with its volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    protected float f_119573_ = 1.0F, f_119574_ = 1.0F;
    protected double f_119575_, f_119576_, f_119577_;

    /**
     * The source and random are dropped here, while Minecraft's sound instance keeps both.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.m_11660_();
    }

    public ResourceLocation getLocation() { return location; }
    public float getPitch() { return f_119574_; }
    public double getY() { return f_119576_; }
}
