// Stand-in for SlashBlade's RenderOverrideEvent: posted per blade part before it is drawn; cancelling skips the part.
package mods.flammpfeil.slashblade.event.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderOverrideEvent extends Event implements ICancellableEvent {
    private final ItemStack stack;
    private final String target;
    private final PoseStack poseStack;

    public RenderOverrideEvent(ItemStack stack, String target, PoseStack poseStack) {
        this.stack = stack;
        this.target = target;
        this.poseStack = poseStack;
    }

    public ItemStack getStack() {
        return stack;
    }

    /** The part about to be drawn: "blade", "sheath" or "effect". */
    public String getTarget() {
        return target;
    }

    /** The pose the part will be drawn with; listeners may change its top entry. */
    public PoseStack getPoseStack() {
        return poseStack;
    }
}
