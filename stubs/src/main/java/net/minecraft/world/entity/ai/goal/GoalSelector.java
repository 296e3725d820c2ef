// Stand-in for Minecraft's GoalSelector: runs goals by priority (lower first); a goal takes flags from lower-priority running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locked = new EnumMap<>(Goal.Flag.class);
    private int newGoalRate = 3;
    private int ticks;

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }
    /** setNewGoalRate: how many ticks apart idle goals are asked whether to start. */
    public void m_148097_(int rate) { newGoalRate = rate; }

    private void stop(Wrapped w) {
        w.running = false;
        w.goal.m_8041_();
        locked.values().removeIf(owner -> owner == w);
    }

    /**
     * Has no disabled control flags; in vanilla a mob can disable a flag, which stops the goals
     * that claim it.
     */
    public void tick() {
        for (Wrapped w : goals) if (w.running && !w.goal.m_8045_()) stop(w);
        if (ticks++ % newGoalRate == 0) {
            for (Wrapped w : goals) {
                if (w.running || !w.goal.getFlags().stream().allMatch(flag -> !locked.containsKey(flag)
                        || locked.get(flag).priority > w.priority && locked.get(flag).goal.m_6767_()) || !w.goal.m_8036_()) continue;
                for (Goal.Flag flag : w.goal.getFlags()) {
                    Wrapped owner = locked.get(flag);
                    if (owner != null) stop(owner);
                    locked.put(flag, w);
                }
                w.running = true;
                w.goal.m_8056_();
            }
        }
        for (Wrapped w : goals) if (w.running) w.goal.m_8037_();
    }
}
