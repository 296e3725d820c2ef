// The host's part: loads the mod into the stand-in host, builds a flat stone world with one player holding feibi (1000 kills)
// and a zombie nearby, then ticks it through a short scene (a fight, a walk, a far step, a greeting, a frame drawn, a lock-on,
// the slash art, a frame of her attack and putting the blade away) and prints what happens.
package example;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import com.taldalix.TestBlade;
import com.taldalix.entity.FibiEntity;
import com.taldalix.specialeffects.FeiBaJiubiEffect;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays one fixed scene through static state: each step acts on the server world, then run ticks
 * the client and logs what changed, and print stamps each line with the running tick count.
 */
public final class Main {
    /**
     * The one client that run and drawFrame use; it is set when the class loads, which is before
     * main loads the mod.
     */
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    private static MinecraftServer server;
    private static ServerPlayer steve;
    /**
     * Counted across all run calls and never reset, so the stamps keep rising through the whole
     * scene.
     */
    private static int tick;
    /**
     * The last Fibi state that was logged; the empty string stands for no Fibi, so her first state
     * always differs from it.
     */
    private static String fibiState = "";
    /**
     * The sound at the head of the client's playing list on the last tick, compared by identity.
     */
    private static SoundInstance lastVoice;

    public static void main(String[] args) {
        // The first argument picks the directory the mod loads from; with no argument it is "run".
        ModLoader.load(TestBlade.class, Path.of(args.length > 0 ? args[0] : "run"));
        // Registered before the server exists, so every death in the scene is printed, including
        // either zombie's.
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> print("%s dies at the hands of %s", name(event.getEntity()),
                name(event.getSource().m_7639_())));
        server = new MinecraftServer();
        ServerLevel level = server.overworld();
        steve = server.getPlayerList().placeNewPlayer("Steve", 0.5, 0.5);
        steve.m_8061_(EquipmentSlot.MAINHAND, blade("feibi", 1000));
        // Steve stands at x 0.5, so x 45.5 puts the zombie 45 blocks east of him.
        spawn(EntityType.ZOMBIE, 45.5, 0.5);
        CLIENT.connect(server, steve);
        print("Steve holds feibi with 1000 kills; a zombie stands 45 blocks east");

        run(60);
        print("Steve walks east");
        // Fifty steps of 0.2 blocks with one tick each carry Steve 10 blocks east, to x 10.5.
        for (int i = 0; i < 50; i++) {
            steve.m_6021_(steve.m_20185_() + 0.2, steve.m_20186_(), steve.m_20189_());
            run(1);
            // This prints at i = 24 and i = 49, after 5 and after 10 blocks. m_20280_ gives a
            // squared distance, as FibiFleeGoal's 36-for-6-blocks check shows, so its square root
            // is taken.
            if (i % 25 == 24) print("Fibi is %.1f blocks from Steve", Math.sqrt(fibi().m_20280_(steve)));
        }
        run(150);
        print("Steve steps 40 blocks away");
        // A 40-block jump puts Steve past the 24 blocks beyond which FibiFollowOwnerGoal calls
        // tryTeleportToOwner.
        steve.m_6021_(steve.m_20185_() + 40, steve.m_20186_(), steve.m_20189_());
        run(2);
        print("Fibi is %.1f blocks from Steve, at %s", Math.sqrt(fibi().m_20280_(steve)), fibi().m_20182_());
        run(60);
        print("Steve right-clicks Fibi");
        steve.interactOn(fibi(), InteractionHand.MAIN_HAND);
        run(45);
        drawFrame();

        // By now Steve is at x 50.5 (0.5 + 10 + 40), so this zombie stands at x 56.5.
        Zombie zombie = spawn(EntityType.ZOMBIE, steve.m_20185_() + 6, steve.m_20189_());
        print("a zombie appears; Steve presses the lock-on key");
        // The lock-on target is read while SNEAK is pressed; the empty set sent next ends the
        // press before the charge.
        InputCommandEvent.onInputChange(steve, EnumSet.of(InputCommand.SNEAK));
        print("feibi is locked on %s", name(state(steve.m_21205_()).getTargetEntity(level)));
        InputCommandEvent.onInputChange(steve, EnumSet.noneOf(InputCommand.class));
        ISlashBladeState feibi = state(steve.m_21205_());
        // The charge is given exactly the full charge ticks, so it releases as a full charge.
        feibi.doChargeAction(steve, feibi.getFullChargeTicks(steve));
        // count matches exact classes, so subclasses of the summoned sword are not counted; the
        // last entry of level.sounds is the newest sound recorded.
        print("Steve charges and releases feibi: combo %s, %d summoned swords, %d judgement cuts, sound %s", feibi.getComboSeq(),
                count(level, EntityAbstractSummonedSword.class), count(level, EntityJudgementCut.class),
                level.sounds.get(level.sounds.size() - 1).sound());
        // Waits at most 60 ticks for her attack to begin; the frame is drawn either way.
        for (int i = 0; i < 60 && !fibi().isFibiAttacking(); i++) run(1);
        drawFrame();
        run(60);
        print("Steve puts feibi away");
        steve.m_8061_(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        run(2);
        // getBoundFibi returning null is what counts as "gone".
        print("Fibi is %s; %d smoke puffs so far", FeiBaJiubiEffect.getBoundFibi(steve) == null ? "gone" : "still here",
                level.particles.size());
        // This is the second zombie, spawned near Steve; the first one's fate shows only through
        // the death listener.
        print("zombie is %s", zombie.m_6084_() ? "alive" : "dead");
    }

    /** Ticks the client, which ticks the integrated server, and reports what changed about Fibi and her voice. */
    private static void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            CLIENT.tick();
            FibiEntity fibi = FeiBaJiubiEffect.getBoundFibi(steve);
            // f_19797_ is her tick count, as FibiModel's use of it shows; her first tick is
            // skipped, so she is first logged at age 1 together with her appearance.
            if (fibi != null && fibi.f_19797_ == 0) continue;
            // For example "HAPPY, waving", or an expression followed by ", fighting" and the
            // target's type.
            String state = fibi == null ? "" : fibi.getFibiExpression() + (fibi.isFibiWaving() ? ", waving" : "")
                    + (fibi.m_5448_() != null ? ", fighting " + name(fibi.m_5448_()) : "");
            if (fibi != null && fibi.f_19797_ == 1) {
                print("Fibi appears %.1f blocks from Steve, holding %s", Math.sqrt(fibi.m_20280_(steve)), state(fibi.m_21205_()).getTranslationKey());
            }
            // Printed only on a change while she exists; when she goes, "" is stored silently, so
            // the same state is printed again if she returns.
            if (!state.equals(fibiState) && fibi != null) print("Fibi is %s", state);
            fibiState = state;
            List<SoundInstance> playing = CLIENT.m_91106_().getPlaying();
            // Only the head of the list is compared, so a sound starting behind one already
            // playing is not reported.
            if (!playing.isEmpty() && playing.get(0) != lastVoice) {
                print("Steve's client plays %s", ((AbstractSoundInstance) playing.get(0)).getLocation());
            }
            lastVoice = playing.isEmpty() ? null : playing.get(0);
        }
    }

    private static void drawFrame() {
        RecordingBufferSource frame = CLIENT.renderFrame(0.5F);
        // The combo and drawn parts are read from the copy found by her m_19879_ in
        // CLIENT.f_91073_, not from the server entity.
        Entity copy = CLIENT.f_91073_.m_6815_(fibi().m_19879_());
        print("a frame is drawn with Fibi in %s: %d vertices of her body and hair, %d of her blade parts %s",
                ((FibiEntity) copy).getFibiCombo(), frame.vertices(RenderType.entityCutoutNoCull(new ResourceLocation("taldalix", "textures/entity/fibi.png"))).size(),
                LayerMainBlade.PARTS.stream().mapToInt(part -> frame.vertices(LayerMainBlade.renderType(part)).size()).sum(),
                LayerMainBlade.drawnParts((LivingEntity) copy));
    }

    /** A blade made from its definition, with the given kill count. */
    static ItemStack blade(String name, int kills) {
        ItemStack blade = SlashBlade.getSlashBladeDefinitionRegistry(null).m_7745_(new ResourceLocation("taldalix", name)).getBlade();
        state(blade).setKillCount(kills);
        return blade;
    }

    private static ISlashBladeState state(ItemStack blade) {
        // Gives null for a stack that has no blade state capability.
        return blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(server.overworld());
        // One above ServerLevel.FLOOR_Y puts the entity on top of the floor, with both angles
        // zero.
        entity.moveTo(x, ServerLevel.FLOOR_Y + 1, z, 0, 0);
        server.overworld().m_7967_(entity);
        return entity;
    }

    private static FibiEntity fibi() {
        return FeiBaJiubiEffect.getBoundFibi(steve);
    }

    private static long count(ServerLevel level, Class<? extends Entity> type) {
        // Exact class equality, so instances of subclasses are left out.
        return level.allEntities().stream().filter(e -> e.getClass() == type).count();
    }

    private static String name(Entity entity) {
        // Players show by name, other entities by their type, and null shows as "nobody".
        return entity == null ? "nobody" : entity instanceof ServerPlayer player ? player.name() : entity.m_6095_().toString();
    }

    private static void print(String format, Object... args) {
        // The tick is padded to three places, for example "[tick   5] Steve walks east".
        System.out.printf("[tick %3d] %s%n", tick, String.format(format, args));
    }
}
