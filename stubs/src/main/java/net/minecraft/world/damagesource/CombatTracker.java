// Stand-in for Minecraft's CombatTracker: remembers the damage an entity took.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

public class CombatTracker {
    public record Entry(DamageSource source, float damage) {}

    public final List<Entry> entries = new ArrayList<>();

    public void m_289194_(DamageSource source, float damage) { entries.add(new Entry(source, damage)); }
}
