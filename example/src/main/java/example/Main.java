// The host's part: loads the mod into the stand-in host, builds a flat stone world with one player holding feibi (1000 kills)
// and a zombie nearby, then ticks it and prints what happens.
package example;

import java.nio.file.Path;

import com.taldalix.TestBlade;
import com.taldalix.entity.FibiEntity;
import com.taldalix.specialeffects.FeiBaJiubiEffect;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    public static void main(String[] args) {
        ModLoader.load(TestBlade.class, Path.of(args.length > 0 ? args[0] : "run"));
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Steve", 0.5, 0.5);
        player.m_8061_(EquipmentSlot.MAINHAND, blade("feibi", 1000));
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(12.5, 64, 12.5, 0, 0);
        level.addFreshEntity(zombie);
        Minecraft client = Minecraft.m_91087_();
        client.connect(server, player);

        for (int tick = 1; tick <= 200; tick++) {
            client.tick();
            FibiEntity fibi = FeiBaJiubiEffect.getBoundFibi(player);
            if (tick % 20 == 0 && fibi != null) {
                System.out.printf("tick %3d: Fibi at %s, %.1f blocks from Steve, %s%n", tick, fibi.m_20182_(),
                        Math.sqrt(fibi.m_20280_(player)), fibi.getFibiExpression());
            }
        }
    }

    /** A blade made from its definition, with the given kill count. */
    static ItemStack blade(String name, int kills) {
        ItemStack blade = SlashBlade.getSlashBladeDefinitionRegistry(null).m_7745_(new ResourceLocation("taldalix", name)).getBlade();
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> state.setKillCount(kills));
        return blade;
    }
}
