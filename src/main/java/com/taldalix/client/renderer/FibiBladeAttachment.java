/*
 * Carries the hand pose captured during Fibi's blade layer pass over to SlashBlade's render
 * override events on the same thread. begin opens a Scope that FibiBladeLayer closes after the
 * pass, and captureHand stores the blade-hand matrix into it. attach then moves matching blade,
 * sheath and effect parts so their grip point sits at that hand. Scopes nest, and each close
 * restores the one that was active before it.
 */
package com.taldalix.client.renderer;

import com.taldalix.entity.FibiEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Binds SlashBlade's item render pass to Fibi's current blade-hand pose.
 */
public final class FibiBladeAttachment {
    /**
     * Grip point in the blade part's local coordinates; alignToHand places this point onto the
     * hand's origin.
     */
    private static final float GRIP_X = -4.0F, GRIP_Y = 8.0F, GRIP_Z = 0.0F;
    private static final ThreadLocal<Scope> ACTIVE = new ThreadLocal<>();

    private FibiBladeAttachment() {
    }

    public static Scope begin(FibiEntity entity) {
        Scope scope = new Scope(entity);
        ACTIVE.set(scope);
        return scope;
    }

    public static void captureHand(FibiEntity entity, PoseStack stack) {
        Scope scope = ACTIVE.get();
        // Ignored when no scope is open or the open scope belongs to another entity; the matrix is
        // copied so later stack changes leave it intact.
        if (scope != null && scope.entity == entity) scope.hand = new Matrix4f(stack.m_85850_().m_252922_());
    }

    public static void attach(RenderOverrideEvent event) {
        Scope scope = ACTIVE.get();
        // Only the stack returned by the scope entity's m_21205_ is moved, compared by identity,
        // and only after a hand has been captured.
        if (scope == null || scope.hand == null || event.getStack() != scope.entity.m_21205_()) return;
        String target = event.getTarget();
        if (target.startsWith("blade") || target.startsWith("sheath") || target.equals("effect")) alignToHand(event.getPoseStack(), scope.hand);
    }

    public static void alignToHand(PoseStack stack, Matrix4fc hand) {
        Matrix4f pose = stack.m_85850_().m_252922_();
        // Keeps the pose's rotation and scale and sets its translation so the grip point maps to
        // the hand's origin. With an identity upper 3x3, the translation becomes the hand's minus
        // (-4, 8, 0), which is x + 4, y - 8 and z unchanged.
        pose.setTranslation(hand.m30() - (pose.m00() * GRIP_X + pose.m10() * GRIP_Y + pose.m20() * GRIP_Z),
                hand.m31() - (pose.m01() * GRIP_X + pose.m11() * GRIP_Y + pose.m21() * GRIP_Z),
                hand.m32() - (pose.m02() * GRIP_X + pose.m12() * GRIP_Y + pose.m22() * GRIP_Z));
        // The m_252943_ matrix is rebuilt from the new pose with each column divided by its
        // length, which removes scale and keeps rotation.
        stack.m_85850_().m_252943_().set(pose)
                .scale(1.0F / length(pose.m00(), pose.m01(), pose.m02()),
                        1.0F / length(pose.m10(), pose.m11(), pose.m12()),
                        1.0F / length(pose.m20(), pose.m21(), pose.m22()));
    }

    public static final class Scope implements AutoCloseable {
        private final Scope previous;
        private final FibiEntity entity;
        private Matrix4f hand;

        private Scope(FibiEntity entity) {
            this.entity = entity;
            previous = ACTIVE.get();
        }

        @Override
        public void close() {
            // Restoring the previous scope rather than always clearing lets nested scopes unwind
            // correctly.
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }

    private static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}
