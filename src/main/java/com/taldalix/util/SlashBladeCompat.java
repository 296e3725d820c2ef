/*
 * Tells whether an item stack is one particular SlashBlade blade by matching the translation key
 * in its blade-state capability against a key built from the given id.
 */
package com.taldalix.util;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class SlashBladeCompat {
    private SlashBladeCompat() {
    }

    public static boolean isBlade(final ItemStack stack, final ResourceLocation bladeId) {
        // Stacks that fail this check, including any whose item is not an ItemSlashBlade, return
        // false before the capability is read.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ItemSlashBlade)) {
            return false;
        }

        // Blades are told apart by the translation key stored in their state, e.g. "item.<namespace>.<path>"
        final String expectedTranslationKey = Util.m_137492_("item", bladeId);
        // A stack without the blade-state capability maps to empty and falls through to false.
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getTranslationKey())
                .map(expectedTranslationKey::equals)
                .orElse(false);
    }
}
