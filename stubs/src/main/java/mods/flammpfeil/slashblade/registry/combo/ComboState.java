// Stand-in for SlashBlade's ComboState: one step of a blade combo, its frame span, where it leads and what it does.
package mods.flammpfeil.slashblade.registry.combo;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Each Builder fills and returns one instance, so setters called after build still change that
 * state. As worked timeouts, frames 0 to 12 at speed 1 give 400 ms, and frames 2000 to 2073 give
 * 2433 ms.
 */
public class ComboState {
    public static final ResourceKey<Registry<ComboState>> REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("slashblade", "combo_state"));
    private int start, end;
    private float speed = 1.0F;
    private boolean aerial;
    private Function<LivingEntity, ResourceLocation> next, nextOfTimeout;
    private Consumer<LivingEntity> clickAction = user -> {}, holdAction = user -> {}, tickAction = user -> {};

    /** How long the state lasts: its frames at 30 a second, divided by its speed. */
    public long getTimeoutMS() { return (long) ((end - start) * 1000 / 30.0F / speed); }
    public ResourceLocation getNext(LivingEntity user) { return next.apply(user); }
    public ResourceLocation getNextOfTimeout(LivingEntity user) { return nextOfTimeout.apply(user); }
    public boolean isAerial() { return aerial; }
    public void clickAction(LivingEntity user) { clickAction.accept(user); }
    public void holdAction(LivingEntity user) { holdAction.accept(user); }
    public void tickAction(LivingEntity user) { tickAction.accept(user); }

    public static class Builder {
        private final ComboState state = new ComboState();

        public static Builder newInstance() { return new Builder(); }
        public Builder startAndEnd(int start, int end) { state.start = start; state.end = end; return this; }
        /** The stand-in does not rank states against each other. */
        public Builder priority(int priority) { return this; }
        public Builder aerial() { state.aerial = true; return this; }
        public Builder speed(float speed) { state.speed = speed; return this; }
        public Builder next(Function<LivingEntity, ResourceLocation> next) { state.next = next; return this; }
        public Builder nextOfTimeout(Function<LivingEntity, ResourceLocation> next) { state.nextOfTimeout = next; return this; }
        public Builder clickAction(Consumer<LivingEntity> action) { state.clickAction = action; return this; }
        public Builder holdAction(Consumer<LivingEntity> action) { state.holdAction = action; return this; }
        public ComboState build() { return state; }
    }
}
