/*
 * Registers one plain item, bottled_feibi, with default properties and no behaviour of its own;
 * BOTTLED_FEIBI resolves only after ITEMS has been registered.
 */
package com.taldalix.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "taldalix");

    public static final RegistryObject<Item> BOTTLED_FEIBI = ITEMS.register("bottled_feibi",
            () -> new Item(new Item.Properties()));
}
