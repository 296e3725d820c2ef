// Stand-in for Minecraft's WalkAnimationState: limb swing position and speed driven by horizontal movement.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld, speed, position;

    /**
     * Takes raw movement, where vanilla takes the clamped speed and a rate.
     */
    public void update(float movement) {
        speedOld = speed;
        speed += (Math.min(movement * 4.0F, 1.0F) - speed) * 0.4F;
        position += speed;
    }
    public void set(float position, float speed) { this.position = position; this.speed = this.speedOld = speed; }
    public float speed(float partialTick) { return Mth.m_14179_(partialTick, speedOld, speed); }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
