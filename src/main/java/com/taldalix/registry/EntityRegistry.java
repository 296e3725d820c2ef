/*
 * Declares the Fibi entity type and supplies its attributes on the mod event bus. FIBI is built
 * lazily from the FibiEntity constructor in the CREATURE category. registerAttributes then
 * attaches the built FibiEntity.createAttributes to that type.
 */
package com.taldalix.registry;

import com.taldalix.entity.FibiEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "taldalix", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EntityRegistry {
    private EntityRegistry() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "taldalix");

    /**
     * The registry name "fibi" and the id string "taldalix:fibi" given to the builder name the
     * same entity, so they must be changed together.
     */
    public static final RegistryObject<EntityType<FibiEntity>> FIBI = ENTITIES.register("fibi", () ->
            EntityType.Builder.m_20704_(FibiEntity::new, MobCategory.CREATURE)
                    .m_20699_(FibiEntity.WIDTH, FibiEntity.HEIGHT).m_20702_(10)
                    .m_20712_("taldalix:fibi"));

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // FIBI.get() resolves only after ENTITIES has fired, so this method depends on the entity
        // type being registered before attribute creation runs.
        event.put(FIBI.get(), FibiEntity.createAttributes().m_22265_());
    }
}
