// Stand-in for SlashBlade's main class: its id prefix, blade item, entity types, blade definitions and the host setup it does at load.
package mods.flammpfeil.slashblade;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityBlisteringSwords;
import mods.flammpfeil.slashblade.entity.EntityHeavyRainSwords;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.entity.EntitySpiralSwords;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Hands out blade definitions, each loaded on first request into one shared map. registerHost adds
 * the combo states to the given bus on every call, but adds the item, the six entity types and the
 * two listeners only on the first call.
 */
public final class SlashBlade {
    public static final String MODID = "slashblade";
    public static final Item ITEM_SLASHBLADE = new ItemSlashBlade(new Item.Properties());
    private static final Map<ResourceLocation, SlashBladeDefinition> DEFINITIONS = new HashMap<>();
    private static final Registry<SlashBladeDefinition> DEFINITION_REGISTRY = id -> DEFINITIONS.computeIfAbsent(id, SlashBladeDefinition::load);
    private static boolean hosted;

    public static ResourceLocation prefix(String path) { return new ResourceLocation(MODID, path); }

    /**
     * The level is ignored: every level shares that one map, whereas SlashBlade reads definitions
     * from the level's registries.
     */
    public static Registry<SlashBladeDefinition> getSlashBladeDefinitionRegistry(Level level) { return DEFINITION_REGISTRY; }

    /** SlashBlade's own part of loading: its registers on its mod bus, its entities and item, its Forge-bus listeners. */
    public static void registerHost(IEventBus slashBladeBus) {
        ComboStateRegistry.COMBO_STATES.register(slashBladeBus);
        if (hosted) return;
        hosted = true;
        ForgeRegistries.ITEMS.register(prefix("slashblade"), ITEM_SLASHBLADE);
        for (EntityType<?> type : new EntityType<?>[] {RegistryEvents.SummonedSword, RegistryEvents.SpiralSwords, RegistryEvents.StormSwords,
                RegistryEvents.BlisteringSwords, RegistryEvents.HeavyRainSwords, RegistryEvents.JudgementCut}) {
            ForgeRegistries.ENTITY_TYPES.register(prefix(type.toString()), type);
        }
        MinecraftForge.EVENT_BUS.register(Untouchable.class);
        MinecraftForge.EVENT_BUS.register(InputCommandEvent.class);
    }

    public static final class RegistryEvents {
        public static final EntityType<EntityAbstractSummonedSword> SummonedSword = type(EntityAbstractSummonedSword::new, "summoned_sword");
        public static final EntityType<EntitySpiralSwords> SpiralSwords = type(EntitySpiralSwords::new, "spiral_swords");
        public static final EntityType<EntityStormSwords> StormSwords = type(EntityStormSwords::new, "storm_swords");
        public static final EntityType<EntityBlisteringSwords> BlisteringSwords = type(EntityBlisteringSwords::new, "blistering_swords");
        public static final EntityType<EntityHeavyRainSwords> HeavyRainSwords = type(EntityHeavyRainSwords::new, "heavy_rain_swords");
        public static final EntityType<EntityJudgementCut> JudgementCut = type(EntityJudgementCut::new, "judgement_cut");

        private static <T extends Entity> EntityType<T> type(EntityType.EntityFactory<T> factory, String id) {
            return EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_(id);
        }
    }
}
