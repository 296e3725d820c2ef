// Stand-in for Minecraft's SoundManager: plays, ticks and stops sound instances and lists the playing ones (no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play: refused when the instance says it cannot play now. */
    public void m_120367_(SoundInstance sound) {
        if (sound.m_7767_()) playing.add(sound);
    }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }
    public void stopAll() { playing.clear(); }
    public List<SoundInstance> getPlaying() { return List.copyOf(playing); }

    /** Ticks the tickable sounds and drops the ones that stopped; a plain sound plays for one tick. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable && !tickable.m_7801_()) tickable.m_7788_();
            if (!(sound instanceof AbstractTickableSoundInstance tickable) || tickable.m_7801_()) playing.remove(sound);
        }
    }
}
