// Stand-in for Minecraft's Sensing: line of sight from eye to eye, blocked by solid blocks.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    /**
     * Empty: there is no per-tick cache of seen entities, unlike vanilla.
     */
    public void tick() {}

    public boolean m_148306_(Entity target) {
        Vec3 from = mob.m_146892_();
        Vec3 path = target.m_146892_().m_82546_(from);
        int steps = (int) Math.ceil(path.length() * 4);
        for (int i = 1; i < steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_82549_(path.m_82490_(i / (double) steps)));
            if (mob.m_9236_().isSolid(pos.getX(), pos.getY(), pos.getZ())) return false;
        }
        return true;
    }
}
