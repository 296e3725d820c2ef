// Stand-in for Minecraft's Mth math helpers: the ones the mod calls, SRG names, with official aliases where the mod calls those.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * Exact Math.sin and Math.cos are used here, while Minecraft's Mth reads a sine lookup table,
     * so results can differ slightly.
     */
    public static float m_14031_(float value) { return (float) Math.sin(value); }
    public static float m_14089_(float value) { return (float) Math.cos(value); }
    public static int m_14107_(double value) { return (int) Math.floor(value); }
    public static int floor(double value) { return m_14107_(value); }
    public static float m_14154_(float value) { return Math.abs(value); }
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static int clamp(int value, int min, int max) { return m_14045_(value, min, max); }
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static float lerp(float delta, float start, float end) { return m_14179_(delta, start, end); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    /** wrapDegrees: the same angle within -180 (exclusive) to 180. */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
