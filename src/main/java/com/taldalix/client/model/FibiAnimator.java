/*
 * Builds Fibi's procedural pose each frame from motion inputs. Every part is first reset to its
 * initial pose because all offsets are added with +=. The head frame (root bob, torso sway, head
 * look) is computed next, then the limbs. The wave weight scales walking and attack down toward
 * zero and blends the right arm into the greeting pose, so the three never fight at full strength.
 * Hair is driven separately through the rig built from the head and angles passed to applyHair.
 */
package com.taldalix.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Walk cycle and action poses driven directly by the entity's motion and animation state.
 * Pose parameters are limb swing and amount, head rotation, wave progress, and attack
 * progress.
 */
public final class FibiAnimator
{
	/**
	 * Scales positional offsets such as 0.13F into model units; rotations are not scaled by it.
	 */
	private static final float UNITS = 8F;
	private static final float WALK_PHASE_SCALE = 1.25F;

	private final ModelPart[] allParts;
	private final ModelPart root, body, head;
	private final ModelPart leftArm, rightArm, leftLeg, rightLeg;
	private final FibiHairPhysics.Rig hairRig;

	public FibiAnimator(ModelPart rootRig)
	{
		root = rootRig;
		// Collected once so each frame can reset every part without walking the tree again.
		allParts = root.m_171331_().toArray(ModelPart[]::new);
		body = root.m_171324_("body");
		head = body.m_171324_("head");
		leftArm = body.m_171324_("arm_left");
		rightArm = body.m_171324_("arm_right");
		leftLeg = root.m_171324_("leg_left");
		rightLeg = root.m_171324_("leg_right");
		hairRig = new FibiHairPhysics.Rig(head);
	}

	/**
	 * Delegates with attackAnim 0, which makes combat 0 and skips the strike block.
	 */
	public void apply(float limbSwing, float limbAmount, float ageInTicks, float headYawDegrees, float headPitchDegrees, float waveTicks)
	{
		apply(limbSwing, limbAmount, ageInTicks, headYawDegrees, headPitchDegrees, waveTicks, 0F);
	}

	/**
	 * Applies the rest pose, stride, attack swing and greeting wave.
	 * Walking and attacking yield to the wave to avoid contradictory arm placement.
	 */
	public void apply(float limbSwing, float limbAmount, float ageInTicks, float headYawDegrees, float headPitchDegrees, float waveTicks, float attackAnim)
	{
		for (var part : allParts)
		{
			// Without this reset the += offsets below would accumulate frame after frame and the
			// pose would drift.
			part.m_233569_();
		}
		applyHeadFrame(limbSwing, limbAmount, headYawDegrees, headPitchDegrees, waveTicks, attackAnim);

		float wave = waveWeight(waveTicks);
		// Example: limbAmount 0.6 at waveTicks 4 gives wave = smoothstep(0.5) * 1 = 0.5, so walk =
		// 0.3. At waveTicks 20 the wave is 1 and walking is fully suppressed.
		float walk = Mth.m_14036_(limbAmount, 0F, 1F) * (1F - wave);
		float combat = Mth.m_14036_(attackAnim, 0F, 1F) * (1F - wave);
		float phase = limbSwing * WALK_PHASE_SCALE;
		// cos drives the leg and arm pitch while sin of the same phase drives yaw, so yaw peaks a
		// quarter cycle after pitch.
		float gait = Mth.m_14089_(phase) * walk;

		// Arms and legs swing in opposition with a small inward carry.
		leftLeg.f_104203_ += gait * 0.65F;
		rightLeg.f_104203_ -= gait * 0.65F;
		leftArm.f_104203_ -= gait * 0.34F;
		rightArm.f_104203_ += gait * 0.34F;
		float counter = Mth.m_14031_(phase) * walk;
		leftArm.f_104204_ -= counter * 0.027F;
		rightArm.f_104204_ += counter * 0.027F;
		leftArm.f_104205_ += gait * 0.038F;
		rightArm.f_104205_ -= gait * 0.038F;

		if (combat > 0F)
		{
			// A fast strike segment and delayed follow-through give the attack a swing direction.
			float strike = Mth.m_14031_(combat * (float) Math.PI);
			// The eased input makes recovery peak at combat ≈ 0.293, earlier than the strike's
			// peak at 0.5. Both return to zero at combat 1, so the arm ends back at rest.
			float recovery = Mth.m_14031_((1F - (1F - combat) * (1F - combat)) * (float) Math.PI);
			// At combat 0.5 the strike is 1 and the recovery is sin(0.75π) ≈ 0.707, so the pitch
			// drops by 1.1 - 0.318 ≈ 0.782.
			rightArm.f_104203_ -= strike * 1.1F - recovery * 0.45F;
			rightArm.f_104204_ -= strike * 0.52F;
			rightArm.f_104205_ += strike * 0.16F;
			leftArm.f_104204_ += strike * 0.12F;
			leftArm.f_104203_ += strike * 0.12F;
		}

		// Greeting: raise the right arm and rock it back and forth.
		float oscillation = wave > 0F ? Mth.m_14031_((waveTicks - 8F) * 0.62F) : 0F;
		rightArm.f_104205_ += wave * (2.1F + oscillation * 0.22F);
		// Lerps rather than adds: at full wave weight the walk and attack pitch are discarded and
		// the arm pitch becomes exactly 0.55.
		rightArm.f_104203_ = Mth.m_14179_(wave, rightArm.f_104203_, 0.55F);
		rightArm.f_104204_ += wave * oscillation * 0.08F;
		// At full weight the arm shifts 2.4 units on x and 9.6 on z.
		rightArm.f_104200_ -= wave * 0.3F * UNITS;
		rightArm.f_104202_ += wave * 1.2F * UNITS;
	}

	public void applyHeadFrame(float limbSwing, float limbAmount, float headYawDegrees, float headPitchDegrees, float waveTicks, float attackAnim)
	{
		root.m_233569_();
		body.m_233569_();
		head.m_233569_();
		float wave = waveWeight(waveTicks);
		float walk = Mth.m_14036_(limbAmount, 0F, 1F) * (1F - wave);
		float phase = limbSwing * WALK_PHASE_SCALE;

		// Bob and twist the torso with the gait so the whole silhouette moves together.
		float stride = Mth.m_14154_(Mth.m_14031_(phase));
		float twist = Mth.m_14031_(phase * 2F);
		root.f_104201_ -= stride * walk * 0.13F * UNITS;
		// Only the positive half of the twist adds extra lift, so the torso never bobs below the
		// stride offset.
		body.f_104201_ -= walk * (stride * 0.085F + Math.max(twist, 0F) * 0.03F) * UNITS;
		body.f_104203_ += Mth.m_14031_(phase) * walk * 0.04F;
		body.f_104204_ += twist * walk * 0.028F;
		body.f_104205_ += Mth.m_14031_(phase) * walk * 0.06F;

		float combat = Mth.m_14036_(attackAnim, 0F, 1F) * (1F - wave);
		body.f_104204_ += Mth.m_14031_(combat * (float) Math.PI) * 0.16F;
		// Yaw is wrapped to -180..180 before clamping to ±35°, so 350° becomes -10° rather than
		// clamping to 35°.
		head.f_104204_ += Mth.m_14036_(Mth.m_14177_(headYawDegrees), -35F, 35F) * ((float) Math.PI / 180F);
		// Pitch is clamped asymmetrically to -15..20 degrees and subtracted, which inverts the
		// incoming sign.
		head.f_104203_ -= Mth.m_14036_(headPitchDegrees, -15F, 20F) * ((float) Math.PI / 180F);
	}

	public FibiHairPhysics.Rig hairRig()
	{
		return hairRig;
	}

	public void applyHair(float[] angles)
	{
		hairRig.apply(angles);
	}

	/**
	 * Weight of the greeting wave: eases in over the first 8 ticks and out over the last 8 ticks
	 * of a 40-tick wave.
	 */
	public static float waveWeight(float elapsedTicks)
	{
		// Negative ticks mean no wave is running and return 0, so the pose blend is skipped
		// entirely.
		if (elapsedTicks < 0F || elapsedTicks >= 40F)
		{
			return 0F;
		}
		// Example: at tick 36 the ease-in factor is 1 and the ease-out is smoothstep(0.5) = 0.5,
		// giving weight 0.5.
		return smoothstep(elapsedTicks / 8F) * smoothstep((40F - elapsedTicks) / 8F);
	}

	/**
	 * Clamped cubic 3t² - 2t³, with zero slope at both ends so the wave blends in and out without
	 * jerks.
	 */
	private static float smoothstep(float value)
	{
		float t = Mth.m_14036_(value, 0F, 1F);
		return t * t * (3F - 2F * t);
	}
}
