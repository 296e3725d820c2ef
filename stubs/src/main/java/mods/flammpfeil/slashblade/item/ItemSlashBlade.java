// Stand-in for SlashBlade's blade item: each stack carries a blade state.
package mods.flammpfeil.slashblade.item;

import java.util.Map;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;

/**
 * Every stack gets a fresh, empty blade state, and copying the capability clones it.
 */
public class ItemSlashBlade extends Item {
    public static final Capability<ISlashBladeState> BLADESTATE =
            new Capability<>("slashblade:bladestate", state -> ((SlashBladeState) state).copy());

    public ItemSlashBlade(Properties properties) {
        super(properties);
    }

    @Override
    public void initCapabilities(ItemStack stack, Map<Capability<?>, Object> capabilities) {
        capabilities.put(BLADESTATE, new SlashBladeState());
    }
}
