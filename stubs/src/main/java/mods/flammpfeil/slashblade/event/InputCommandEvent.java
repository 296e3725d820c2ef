// Stand-in for SlashBlade's InputCommandEvent: posted when an entity's held inputs change. SlashBlade's own listener locks a
// blade on to the nearest target when sneak is pressed.
package mods.flammpfeil.slashblade.event;

import java.util.EnumSet;

import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.inputstate.IInputState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Stores the new held inputs, stamps the world time on each input that was not held before, then
 * posts copies of the old and new sets; an unchanged set posts nothing. The sneak lock-on acts
 * only on the press, not while sneak stays held.
 */
public class InputCommandEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final EnumSet<InputCommand> old, current;

    public InputCommandEvent(LivingEntity entity, EnumSet<InputCommand> old, EnumSet<InputCommand> current) {
        this.entity = entity;
        this.old = old;
        this.current = current;
    }

    public LivingEntity getEntity() { return entity; }
    public EnumSet<InputCommand> getOld() { return old; }
    public EnumSet<InputCommand> getCurrent() { return current; }

    /** Replaces the entity's held inputs, stamping newly pressed ones, and posts the event when they changed. */
    public static void onInputChange(LivingEntity entity, EnumSet<InputCommand> current) {
        IInputState state = entity.getCapability(CapabilityInputState.INPUT_STATE).orElse(null);
        EnumSet<InputCommand> old = EnumSet.copyOf(state.getCommands());
        if (old.equals(current)) return;
        current.stream().filter(command -> !old.contains(command)).forEach(command -> state.getLastPressTimes().put(command, entity.m_9236_().m_46467_()));
        state.getCommands().clear();
        state.getCommands().addAll(current);
        MinecraftForge.EVENT_BUS.post(new InputCommandEvent(entity, old, EnumSet.copyOf(current)));
    }

    @SubscribeEvent
    public static void lockOn(InputCommandEvent event) {
        if (event.getCurrent().contains(InputCommand.SNEAK) && !event.getOld().contains(InputCommand.SNEAK)) {
            event.getEntity().m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                    .ifPresent(state -> state.setTargetEntityId(TargetSelector.getLockOnTarget(event.getEntity())));
        }
    }
}
