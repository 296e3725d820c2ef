// Stand-in for Minecraft's SoundEvent: a sound id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    /** createFixedRangeEvent: the stand-in plays sounds at any distance, so the range is not kept. */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location); }
    public ResourceLocation m_11660_() { return location; }
    @Override public String toString() { return location.toString(); }
}
