/*
 * Registers every sound event of the mod and groups the voice lines into named lists. Sounds "1"
 * to "4" go through one SoundEvent factory, while voice lines use another that also takes the
 * value 10F. VOICE_SECONDS records each voice clip's length, so that voiceDurationTicks can give
 * callers a line's duration in ticks at a given pitch. The lists overlap: fibi_n_h_a_1 appears in
 * the normal, angry, happy and greeting lists.
 */
package com.taldalix.registry;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SoundRegistry {
    /**
     * Clip lengths in seconds, keyed by the voice name without namespace. A sound missing here
     * falls back to 2.5 seconds in voiceDurationTicks.
     */
    private static final Map<String, Float> VOICE_SECONDS = Map.ofEntries(
            Map.entry("fibi_a_1", 1.13F), Map.entry("fibi_a_s_2", 0.84F),
            Map.entry("fibi_n_1", 1.39F), Map.entry("fibi_n_2", 1.25F),
            Map.entry("fibi_n_3", 1.13F), Map.entry("fibi_n_h_3", 1.30F),
            Map.entry("fibi_n_h_a_1", 0.82F), Map.entry("fibi_n_s_1", 0.84F),
            Map.entry("fibi_s_1", 2.18F), Map.entry("fibi_s_2", 1.06F),
            Map.entry("fibi_s_3", 1.03F), Map.entry("fibi_s_4", 1.82F));

    public static int voiceDurationTicks(ResourceLocation sound, float pitch) {
        float seconds = VOICE_SECONDS.getOrDefault(sound.m_135815_(), 2.5F);
        // Converts seconds at 20 ticks each and divides by pitch, which is floored at 0.5 so a low
        // pitch at most doubles the length. It rounds up and adds one tick. For example, fibi_s_1
        // at pitch 1.25 gives ceil(43.6 / 1.25) = ceil(34.88) = 35, plus 1 = 36 ticks; zero or
        // negative pitch is treated as 0.5.
        return (int) Math.ceil(seconds * 20F / Math.max(pitch, 0.5F)) + 1;
    }

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "taldalix");

    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("taldalix", name)));
    }

    public static final RegistryObject<SoundEvent> SA_SOUND_1 = register("1");
    public static final RegistryObject<SoundEvent> SA_SOUND_2 = register("2");
    public static final RegistryObject<SoundEvent> SA_SOUND_3 = register("3");
    public static final RegistryObject<SoundEvent> SA_SOUND_4 = register("4");

    /**
     * Immutable list ordered SA_SOUND_1 to SA_SOUND_4, so index 0 always maps to the sound named
     * "1".
     */
    public static final List<RegistryObject<SoundEvent>> SA_SOUNDS = List.of(SA_SOUND_1, SA_SOUND_2, SA_SOUND_3, SA_SOUND_4);

    private static RegistryObject<SoundEvent> registerVoice(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262856_(
                ResourceLocation.fromNamespaceAndPath("taldalix", name), 10F));
    }

    /**
     * Each voice registered here needs a matching key in VOICE_SECONDS, or its duration falls back
     * to 2.5 seconds regardless of the real clip length.
     */
    public static final RegistryObject<SoundEvent> FIBI_A_1 = registerVoice("fibi_a_1");
    public static final RegistryObject<SoundEvent> FIBI_A_S_2 = registerVoice("fibi_a_s_2");
    public static final RegistryObject<SoundEvent> FIBI_N_1 = registerVoice("fibi_n_1");
    public static final RegistryObject<SoundEvent> FIBI_N_2 = registerVoice("fibi_n_2");
    public static final RegistryObject<SoundEvent> FIBI_N_3 = registerVoice("fibi_n_3");
    public static final RegistryObject<SoundEvent> FIBI_N_H_3 = registerVoice("fibi_n_h_3");
    public static final RegistryObject<SoundEvent> FIBI_N_H_A_1 = registerVoice("fibi_n_h_a_1");
    public static final RegistryObject<SoundEvent> FIBI_N_S_1 = registerVoice("fibi_n_s_1");
    public static final RegistryObject<SoundEvent> FIBI_S_1 = registerVoice("fibi_s_1");
    public static final RegistryObject<SoundEvent> FIBI_S_2 = registerVoice("fibi_s_2");
    public static final RegistryObject<SoundEvent> FIBI_S_3 = registerVoice("fibi_s_3");
    public static final RegistryObject<SoundEvent> FIBI_S_4 = registerVoice("fibi_s_4");

    /**
     * The normal and greeting lists currently hold the same six entries in the same order, but
     * they are separate lists; editing one does not change the other.
     */
    public static final List<RegistryObject<SoundEvent>> FIBI_NORMAL_SOUNDS = List.of(FIBI_N_1, FIBI_N_2, FIBI_N_3, FIBI_N_H_3, FIBI_N_H_A_1, FIBI_N_S_1);
    public static final List<RegistryObject<SoundEvent>> FIBI_ANGRY_SOUNDS = List.of(FIBI_A_1, FIBI_A_S_2, FIBI_N_H_A_1);
    /**
     * fibi_a_s_2 is shared with the angry list, and fibi_n_s_1 with the normal and greeting lists.
     */
    public static final List<RegistryObject<SoundEvent>> FIBI_SAD_SOUNDS = List.of(FIBI_A_S_2, FIBI_N_S_1, FIBI_S_1, FIBI_S_2, FIBI_S_3, FIBI_S_4);
    public static final List<RegistryObject<SoundEvent>> FIBI_HAPPY_SOUNDS = List.of(FIBI_N_H_3, FIBI_N_H_A_1);
    public static final List<RegistryObject<SoundEvent>> FIBI_GREETING_SOUNDS = List.of(FIBI_N_1, FIBI_N_2, FIBI_N_3, FIBI_N_H_3, FIBI_N_H_A_1, FIBI_N_S_1);
}
