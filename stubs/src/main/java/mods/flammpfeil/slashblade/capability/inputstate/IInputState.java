// Stand-in for SlashBlade's input state: the inputs an entity holds, when each was pressed, and a tick scheduler.
package mods.flammpfeil.slashblade.capability.inputstate;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.world.entity.LivingEntity;

public interface IInputState {
    EnumSet<InputCommand> getCommands();
    Map<InputCommand, Long> getLastPressTimes();
    Scheduler getScheduler();

    /** Runs actions a number of ticks later. */
    final class Scheduler {
        private final Map<Consumer<LivingEntity>, Integer> pending = new LinkedHashMap<>();

        public void schedule(int ticks, Consumer<LivingEntity> action) { pending.put(action, ticks); }

        public void onTick(LivingEntity entity) {
            for (Map.Entry<Consumer<LivingEntity>, Integer> entry : List.copyOf(pending.entrySet())) {
                if (entry.getValue() > 1) {
                    pending.put(entry.getKey(), entry.getValue() - 1);
                } else {
                    pending.remove(entry.getKey());
                    entry.getKey().accept(entity);
                }
            }
        }
    }

    final class InputState implements IInputState {
        private final EnumSet<InputCommand> commands = EnumSet.noneOf(InputCommand.class);
        private final Map<InputCommand, Long> pressTimes = new EnumMap<>(InputCommand.class);
        private final Scheduler scheduler = new Scheduler();

        public EnumSet<InputCommand> getCommands() { return commands; }
        public Map<InputCommand, Long> getLastPressTimes() { return pressTimes; }
        public Scheduler getScheduler() { return scheduler; }
    }
}
