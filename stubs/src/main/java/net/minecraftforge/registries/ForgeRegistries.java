// Stand-in for Forge's ForgeRegistries: the vanilla registries the mod fills, and any other registry by key (SlashBlade's).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = get(ResourceKey.createRegistryKey(new ResourceLocation("sound_event")));
    public static final IForgeRegistry<Item> ITEMS = get(ResourceKey.createRegistryKey(new ResourceLocation("item")));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = get(ResourceKey.createRegistryKey(new ResourceLocation("entity_type")));

    static {
        // Only these four vanilla entity types are present, whereas Forge's registries hold every
        // vanilla entry.
        ENTITY_TYPES.register(new ResourceLocation("zombie"), EntityType.ZOMBIE);
        ENTITY_TYPES.register(new ResourceLocation("villager"), EntityType.VILLAGER);
        ENTITY_TYPES.register(new ResourceLocation("arrow"), EntityType.ARROW);
        ENTITY_TYPES.register(new ResourceLocation("player"), EntityType.PLAYER);
    }

    /** The registry under the key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new Simple<T>());
    }

    /** The registries in the order they were first asked for. */
    public static synchronized List<ResourceKey<?>> keys() { return List.copyOf(REGISTRIES.keySet()); }

    static ResourceKey<?> keyOf(IForgeRegistry<?> registry) {
        return REGISTRIES.entrySet().stream().filter(e -> e.getValue() == registry).findFirst().orElseThrow().getKey();
    }

    private static final class Simple<T> implements IForgeRegistry<T> {
        private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

        /**
         * A missing id gives null here. Forge gives the registry's default entry where it has one,
         * such as air for items.
         */
        public T getValue(ResourceLocation id) { return values.get(id); }
        public ResourceLocation getKey(T value) {
            return values.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }
        public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
        public Set<ResourceLocation> getKeys() { return new LinkedHashSet<>(values.keySet()); }
        /**
         * Registration stays open after loading, whereas Forge freezes its registries and refuses
         * later entries.
         */
        public void register(ResourceLocation id, T value) {
            if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        }
    }
}
