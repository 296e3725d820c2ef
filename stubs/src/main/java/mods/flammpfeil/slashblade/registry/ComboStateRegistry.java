// Stand-in for SlashBlade's own combo states: idle, a ground chain with its end states, one aerial slash and the rapid-slash rush.
// Attacking states slash every target in reach that TargetSelector.areaAttack accepts.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/**
 * The ground combo runs from none or standby to combo_a1, combo_a2, combo_c and back to combo_a1.
 * Each slash times out after 12 frames (400 ms) into its _end state, which leads to none after 20
 * frames; the idle states time out into themselves. rapid_slash slashes on click, pushes the user
 * 0.6 along its yaw while held, keeping its vertical speed, and times out to none.
 */
public final class ComboStateRegistry {
    public static final DeferredRegister<ComboState> COMBO_STATES = DeferredRegister.create(ComboState.REGISTRY_KEY, "slashblade");
    public static final Supplier<IForgeRegistry<ComboState>> REGISTRY = () -> ForgeRegistries.get(ComboState.REGISTRY_KEY);
    public static final RegistryObject<ComboState> NONE = idle("none");
    public static final RegistryObject<ComboState> STANDBY = idle("standby");
    public static final RegistryObject<ComboState> COMBO_A1 = slash("combo_a1", "combo_a2", false);
    public static final RegistryObject<ComboState> COMBO_A2 = slash("combo_a2", "combo_c", false);
    public static final RegistryObject<ComboState> COMBO_C = slash("combo_c", "combo_a1", false);
    public static final RegistryObject<ComboState> AERIAL_RAVE_A1 = slash("aerial_rave_a1", "combo_a1", true);
    public static final RegistryObject<ComboState> RAPID_SLASH = COMBO_STATES.register("rapid_slash", () -> ComboState.Builder.newInstance()
            .startAndEnd(2000, 2073).next(user -> SlashBlade.prefix("combo_a1")).nextOfTimeout(user -> SlashBlade.prefix("none"))
            .clickAction(ComboStateRegistry::areaSlash)
            .holdAction(user -> user.m_20256_(Vec3.directionFromYaw(user.m_146908_()).m_82490_(0.6).m_82520_(0, user.m_20184_().y, 0)))
            .build());

    private static RegistryObject<ComboState> idle(String name) {
        return COMBO_STATES.register(name, () -> ComboState.Builder.newInstance().startAndEnd(0, 1)
                .next(user -> SlashBlade.prefix("combo_a1")).nextOfTimeout(user -> SlashBlade.prefix(name)).build());
    }

    /** An attacking state and its end state, which leads back to idle. */
    private static RegistryObject<ComboState> slash(String name, String next, boolean aerial) {
        COMBO_STATES.register(name + "_end", () -> ComboState.Builder.newInstance().startAndEnd(0, 20)
                .next(user -> SlashBlade.prefix("combo_a1")).nextOfTimeout(user -> SlashBlade.prefix("none")).build());
        return COMBO_STATES.register(name, () -> {
            ComboState.Builder builder = ComboState.Builder.newInstance().startAndEnd(0, 12).next(user -> SlashBlade.prefix(next))
                    .nextOfTimeout(user -> SlashBlade.prefix(name + "_end")).clickAction(ComboStateRegistry::areaSlash);
            return (aerial ? builder.aerial() : builder).build();
        });
    }

    /** Hits every target within 3 blocks for the user's attack damage plus the blade's base attack. */
    private static void areaSlash(LivingEntity user) {
        float damage = (float) user.m_21133_(Attributes.f_22281_) + user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getBaseAttackModifier()).orElse(0.0F);
        DamageSource source = user instanceof Player player ? DamageSource.playerAttack(player) : DamageSource.mobAttack(user);
        for (LivingEntity target : user.m_9236_().m_6443_(LivingEntity.class, user.m_20191_().m_82400_(3.0),
                target -> TargetSelector.areaAttack.test(user, target))) {
            if (target.m_6469_(source, damage)) user.m_21335_(target);
        }
    }
}
