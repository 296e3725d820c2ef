// Stand-in for Minecraft's Stats: the custom statistic the mod credits.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final ResourceLocation f_12929_ = new ResourceLocation("damage_dealt_absorbed");
}
