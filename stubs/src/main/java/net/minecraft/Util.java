// Stand-in for Minecraft's Util: the description-id helper the mod calls.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    /** makeDescriptionId: "item" and taldalix:feibi give "item.taldalix.feibi". */
    public static String m_137492_(String type, ResourceLocation id) {
        return type + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
