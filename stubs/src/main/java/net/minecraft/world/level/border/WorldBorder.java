// Stand-in for Minecraft's WorldBorder: a square centred on the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double size = 5.9999968E7;

    public boolean isWithinBounds(AABB box) {
        double half = size / 2;
        return box.maxX > -half && box.minX < half && box.maxZ > -half && box.minZ < half;
    }
}
