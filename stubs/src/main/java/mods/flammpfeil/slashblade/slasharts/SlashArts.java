// Stand-in for SlashBlade's SlashArts: a charged attack that names the combo state it leads to.
package mods.flammpfeil.slashblade.slasharts;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SlashArts {
    public static final ResourceKey<Registry<SlashArts>> REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("slashblade", "slasharts"));
    private final Function<LivingEntity, ResourceLocation> state;

    public SlashArts(Function<LivingEntity, ResourceLocation> state) { this.state = state; }

    public ResourceLocation doArts(LivingEntity user) { return state.apply(user); }
}
