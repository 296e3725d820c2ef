// Stand-in for Minecraft's SoundEvent: a sound id and, for fixed-range events, its range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;

    private SoundEvent(ResourceLocation location, float range) {
        this.location = location;
        this.range = range;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 16F); }
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range); }
    public ResourceLocation m_11660_() { return location; }
    public float range() { return range; }
    @Override public String toString() { return location.toString(); }
}
