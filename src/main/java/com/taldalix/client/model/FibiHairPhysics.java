/*
 * Simulates hair and ribbon parts as a chain of two-axis damped springs driven by the head's
 * motion, producing an X and a Z rotation offset per part. Rig reads the parent links and mass
 * properties once from the model, and headFrame turns an entity's pose into a world-space head
 * origin and orientation. Callers pass one Frame per game tick to update, which either resets to
 * the gravity rest pose or runs six fixed sub-steps per elapsed tick. sample or sampleInto then
 * blend the last two tick results by partial tick, and Rig.apply adds them to the parts. All
 * scratch vectors are shared fields, so calls on one instance must not overlap.
 */
package com.taldalix.client.model;

import com.taldalix.entity.FibiEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class FibiHairPhysics {
    /**
     * One sub-step lasts 1/120 s, and six of them make up the 1/20 s of one game tick, which is
     * why update runs six samples per elapsed tick.
     */
    private static final float STEP = 1.0F / 120.0F;
    /**
     * Model pixel coordinates are divided by 16 and multiplied by this factor wherever geometry
     * enters the simulation, so pivots, centers and inertias share one length scale.
     */
    private static final float GEOMETRY_SCALE = 0.091875F;

    private final Rig rig;
    private final float gravity;
    /**
     * Two entries per part: index i*2 is the X rotation and i*2+1 the Z rotation, in radians,
     * relative to the parent's orientation.
     */
    private final float[] angles;
    /**
     * Angles as they stood at the start of the latest processed tick; sampleInto blends from these
     * toward angles.
     */
    private final float[] previous;
    private final float[] velocity;
    /**
     * World position of each part's rest center at the previous sub-step, three doubles per part,
     * used to take velocity by finite difference.
     */
    private final double[] transportPosition;
    /**
     * World pivot position of each part from the latest pass, read by its children in the same
     * pass.
     */
    private final double[] anchors;
    /**
     * Marks whether transportPosition and transportVelocity hold a real previous sample; while
     * false, a part feels no frame velocity or acceleration.
     */
    private final boolean[] transported;
    private final Vector3f[] transportVelocity;
    /**
     * World orientation of each part including its own angles. Children read their parent's entry,
     * so a parent must have a lower index than its children.
     */
    private final Quaternionf[] rotations;
    private final Quaternionf interpolatedRotation = new Quaternionf();
    private final Quaternionf zRotation = new Quaternionf();
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f offset = new Vector3f();
    private final Vector3f restCenter = new Vector3f();
    private final Vector3f frameVelocity = new Vector3f();
    private final Vector3f acceleration = new Vector3f();
    private final Vector3f lever = new Vector3f();
    private final Vector3f force = new Vector3f();
    private final Vector3f torque = new Vector3f();
    private final Vector3f xAxis = new Vector3f();
    private final Vector3f zAxis = new Vector3f();
    private final float[] settleResidual = new float[2];
    private final float[] settleXProbe = new float[2];
    private final float[] settleZProbe = new float[2];
    private Frame lastFrame;
    /**
     * Starts at the lowest int so the first update always runs.
     */
    private int lastTick = Integer.MIN_VALUE;

    public FibiHairPhysics(Rig rig) {
        this(rig, 9.81F);
    }

    public FibiHairPhysics(Rig rig, float gravity) {
        this.rig = rig;
        this.gravity = gravity;
        angles = new float[rig.parts.length * 2];
        previous = angles.clone();
        velocity = angles.clone();
        transportPosition = new double[rig.parts.length * 3];
        anchors = new double[rig.parts.length * 3];
        transported = new boolean[rig.parts.length];
        rotations = new Quaternionf[rig.parts.length];
        transportVelocity = new Vector3f[rig.parts.length];
        for (int i = 0; i < transportVelocity.length; i += 1) {
            transportVelocity[i] = new Vector3f();
            rotations[i] = new Quaternionf();
        }
    }

    /**
     * True for any tick other than the last one processed, so repeated calls within one tick do
     * nothing.
     */
    public boolean needsUpdate(int tick) {
        return tick != lastTick;
    }

    public void update(int tick, Frame frame) {
        if (!needsUpdate(tick)) {
            return;
        }

        // On the first call lastTick is Integer.MIN_VALUE and the subtraction can wrap, but
        // lastFrame is still null, so the reset branch is taken anyway.
        int elapsed = tick - lastTick;
        // Large gaps or jumps reset the hair to its resting pose instead of simulating the motion.
        if (lastFrame == null || elapsed < 0 || elapsed > 4 || frame.origin.m_82557_(lastFrame.origin) > 4.0D) {
            // settle fills angles and rotations with the rest pose. Velocities and transport
            // history are then cleared so no motion from before the jump carries over.
            settle(frame.rotation);
            Arrays.fill(velocity, 0.0F);
            Arrays.fill(transported, false);
            for (Vector3f component : transportVelocity) {
                component.zero();
            }
            // With evolve false the angles stay at rest, but anchors, rotations and transport
            // positions are seeded from this frame, so the next sub-step measures velocity from
            // here instead of from the old location.
            integrate(frame.origin.f_82479_, frame.origin.f_82480_, frame.origin.f_82481_, frame.rotation, false);
            for (Vector3f component : transportVelocity) {
                component.zero();
            }
            // Copying into previous makes sampling between ticks show the rest pose rather than a
            // blend from the old pose.
            System.arraycopy(angles, 0, previous, 0, angles.length);
        } else {
            // Six sub-steps per tick, interpolating the head frame between the last and current tick.
            for (int elapsedTick = 0; elapsedTick < elapsed; elapsedTick += 1) {
                // The snapshot is taken per tick, so after several elapsed ticks previous holds
                // only the start of the last one.
                System.arraycopy(angles, 0, previous, 0, angles.length);
                for (int sample = 1; sample <= 6; sample += 1) {
                    // With elapsed 2 the fractions run 1/12 to 6/12 for the first tick and 7/12 to
                    // 12/12 for the second. The last one is exactly 1, so the final sub-step uses
                    // the current frame.
                    float interpolation = (elapsedTick + sample / 6.0F) / elapsed;
                    interpolatedRotation.set(lastFrame.rotation).slerp(frame.rotation, interpolation);
                    integrate(
                        Mth.m_14139_(interpolation, lastFrame.origin.f_82479_, frame.origin.f_82479_),
                        Mth.m_14139_(interpolation, lastFrame.origin.f_82480_, frame.origin.f_82480_),
                        Mth.m_14139_(interpolation, lastFrame.origin.f_82481_, frame.origin.f_82481_),
                        interpolatedRotation,
                        true
                    );
                }
            }
        }

        lastFrame = frame;
        lastTick = tick;
    }

    /**
     * Allocates a new array each call; sampleInto fills a caller-owned one instead.
     */
    public float[] sample(float partialTick) {
        float[] result = new float[angles.length];
        sampleInto(partialTick, result);
        return result;
    }

    public void sampleInto(float partialTick, float[] result) {
        // partialTick is clamped to 0..1. result needs at least partCount() * 2 entries.
        float fraction = Mth.m_14036_(partialTick, 0.0F, 1.0F);
        for (int i = 0; i < angles.length; i += 1) {
            result[i] = Mth.m_14179_(fraction, previous[i], angles[i]);
        }
    }

    /**
     * Runs one sub-step over all parts in index order. For each part it places the pivot and rest
     * center in world space and feels the inertial force of that center's motion. With evolve true
     * it advances both angles, then stores the part's orientation and anchor for its children.
     */
    private void integrate(double ox, double oy, double oz, Quaternionf headRotation, boolean evolve) {
        for (int i = 0; i < rig.parts.length; i += 1) {
            Segment segment = rig.segments[i];
            Quaternionf parentRotation = segment.parent < 0 ? headRotation : rotations[segment.parent];
            // For root segments this is -3, and only its sign is tested below.
            int parent = segment.parent * 3;
            int index = i * 3;

            parentRotation.transform(offset.set(segment.pivot));
            double ax = (parent < 0 ? ox : anchors[parent]) + offset.x;
            double ay = (parent < 0 ? oy : anchors[parent + 1]) + offset.y;
            double az = (parent < 0 ? oz : anchors[parent + 2]) + offset.z;

            // The rest center uses only the parent's orientation, not the part's own angles, so
            // its motion reflects how the mount point is carried.
            parentRotation.transform(restCenter.set(segment.center));
            double tx = ax + restCenter.x;
            double ty = ay + restCenter.y;
            double tz = az + restCenter.z;

            frameVelocity.zero();
            acceleration.zero();
            if (transported[i]) {
                // Velocity is the rest center's displacement since the previous sub-step divided
                // by STEP.
                frameVelocity.set(
                    (float)(tx - transportPosition[index]),
                    (float)(ty - transportPosition[index + 1]),
                    (float)(tz - transportPosition[index + 2])
                ).div(STEP);
                acceleration.set(frameVelocity).sub(transportVelocity[i]).div(STEP);
                // Clamps acceleration to length 60, since 60 squared is 3600. A jump producing 120
                // along one axis is cut to 60 in the same direction.
                if (acceleration.lengthSquared() > 3600.0F) {
                    acceleration.normalize(60.0F);
                }
            }
            transportPosition[index] = tx;
            transportPosition[index + 1] = ty;
            transportPosition[index + 2] = tz;
            transported[i] = true;
            transportVelocity[i].set(frameVelocity);

            zRotation.set(parentRotation).rotateZ(angles[i * 2 + 1]);
            rotation.set(zRotation).rotateX(angles[i * 2]);
            rotation.transform(lever.set(segment.center));
            // Force per unit mass: gravity straight down, minus the frame's acceleration as an
            // inertial push, minus a drag of 1.4 times the frame velocity.
            force.set(0.0F, -gravity, 0.0F).sub(acceleration).fma(-1.4F, frameVelocity);
            lever.cross(force, torque);
            // rotateX turns about the X axis after the Z rotation, while rotateZ turns about the
            // parent's Z axis, so torque is projected on those two axes.
            zRotation.transform(xAxis.set(1.0F, 0.0F, 0.0F));
            parentRotation.transform(zAxis.set(0.0F, 0.0F, 1.0F));

            if (evolve) {
                // Projected torque divided by the per-unit-volume inertia gives the angular
                // acceleration that evolve integrates.
                evolve(i * 2, torque.dot(xAxis) / segment.inertiaX, segment, segment.limitX);
                evolve(i * 2 + 1, torque.dot(zAxis) / segment.inertiaZ, segment, segment.limitZ);
            }

            // Set after evolve, so children in the same pass hang from the updated orientation.
            rotations[i].set(parentRotation).rotateZ(angles[i * 2 + 1]).rotateX(angles[i * 2]);
            anchors[index] = ax;
            anchors[index + 1] = ay;
            anchors[index + 2] = az;
        }
    }

    // Solves for the static equilibrium under gravity with a few Newton iterations per segment.
    private void settle(Quaternionf headRotation) {
        // Zeroing angles is not needed by the solver, since it keeps its own x and z, but it
        // leaves no stale values if a segment exits early. Rotations are written per part so later
        // children see the parent's rest orientation.
        Arrays.fill(angles, 0.0F);
        for (int i = 0; i < rig.parts.length; i += 1) {
            Segment segment = rig.segments[i];
            Quaternionf parent = segment.parent < 0 ? headRotation : rotations[segment.parent];
            float x = 0.0F;
            float z = 0.0F;

            // At most 12 Newton iterations. The loop stops once the summed residual falls below
            // 0.0001 or the Jacobian is near singular.
            for (int iteration = 0; iteration < 12; iteration += 1) {
                gravityResidual(parent, segment, x, z, settleResidual);
                if (Math.abs(settleResidual[0]) + Math.abs(settleResidual[1]) < 0.0001F) {
                    break;
                }

                // The Jacobian is estimated by forward differences with a step of 0.001 rad on
                // each angle.
                float epsilon = 0.001F;
                gravityResidual(parent, segment, x + epsilon, z, settleXProbe);
                gravityResidual(parent, segment, x, z + epsilon, settleZProbe);
                float jxx = (settleXProbe[0] - settleResidual[0]) / epsilon;
                float jzx = (settleXProbe[1] - settleResidual[1]) / epsilon;
                float jxz = (settleZProbe[0] - settleResidual[0]) / epsilon;
                float jzz = (settleZProbe[1] - settleResidual[1]) / epsilon;
                float determinant = jxx * jzz - jxz * jzx;
                if (Math.abs(determinant) < 0.00001F) {
                    break;
                }

                // Cramer's rule solves J * delta = residual for the 2x2 Jacobian, and Newton then
                // subtracts delta.
                float deltaX = (settleResidual[0] * jzz - jxz * settleResidual[1]) / determinant;
                float deltaZ = (jxx * settleResidual[1] - settleResidual[0] * jzx) / determinant;
                // Clamping keeps every iterate within the joint limits, so a rest pose beyond a
                // limit settles on the limit.
                x = Mth.m_14036_(x - deltaX, -segment.limitX, segment.limitX);
                z = Mth.m_14036_(z - deltaZ, -segment.limitZ, segment.limitZ);
            }

            angles[i * 2] = x;
            angles[i * 2 + 1] = z;
            rotations[i].set(parent).rotateZ(angles[i * 2 + 1]).rotateX(angles[i * 2]);
        }
    }

    /**
     * Writes the net static angular acceleration per axis: gravity torque over inertia minus
     * stiffness times angle. Zero means the segment balances at (x, z). It overwrites the shared
     * rotation, lever, force, torque and axis scratch fields.
     */
    private void gravityResidual(Quaternionf parent, Segment segment, float x, float z, float[] result) {
        zRotation.set(parent).rotateZ(z);
        rotation.set(zRotation).rotateX(x);
        rotation.transform(lever.set(segment.center));
        lever.cross(force.set(0.0F, -gravity, 0.0F), torque);
        zRotation.transform(xAxis.set(1.0F, 0.0F, 0.0F));
        parent.transform(zAxis.set(0.0F, 0.0F, 1.0F));
        result[0] = torque.dot(xAxis) / segment.inertiaX - segment.stiffness * x;
        result[1] = torque.dot(zAxis) / segment.inertiaZ - segment.stiffness * z;
    }

    /**
     * Semi-implicit Euler: the new velocity moves the angle. For example, with stiffness 25.44,
     * angle 0.1, no velocity and no torque, velocity becomes -0.0212 and the angle drops by about
     * 0.00018.
     */
    private void evolve(int index, float torque, Segment segment, float limit) {
        velocity[index] += (torque - segment.stiffness * angles[index] - segment.damping * velocity[index]) * STEP;
        angles[index] += velocity[index] * STEP;
        if (Math.abs(angles[index]) > limit) {
            angles[index] = Math.copySign(limit, angles[index]);
            // At a limit the angle is pinned. Velocity is cleared only if it still points outward,
            // so the part can swing back freely.
            if (angles[index] * velocity[index] > 0.0F) {
                velocity[index] = 0.0F;
            }
        }
    }

    /**
     * Rebuilds the chain of render transforms from the body yaw to the head on a fresh PoseStack.
     * The transformed origin is the head pivot in entity-relative space and is added to the world
     * position.
     */
    public static Frame headFrame(Vec3 position, float bodyYaw, ModelPart root) {
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85841_(FibiEntity.MODEL_SCALE, FibiEntity.MODEL_SCALE, FibiEntity.MODEL_SCALE);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_85841_(0.125F, 0.125F, 0.125F);
        // The root, body and head transforms apply each part's current offset and rotation, so the
        // frame follows animated head turns.
        root.m_104299_(pose);
        ModelPart body = root.m_171324_("body");
        body.m_104299_(pose);
        body.m_171324_("head").m_104299_(pose);
        Vector3f origin = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        return new Frame(
            position.m_82520_(origin.x, origin.y, origin.z),
            pose.m_85850_().m_252922_().getUnnormalizedRotation(new Quaternionf())
        );
    }

    public static final class Rig {
        private final ModelPart[] parts;
        private final Segment[] segments;

        public Rig(ModelPart head) {
            ModelPart side = head.m_171324_("hair_side");
            ModelPart hat = head.m_171324_("hat");
            ModelPart ribbon = hat.m_171324_("hat_ribbon");
            ModelPart left = side.m_171324_("hair_side_left");
            ModelPart right = side.m_171324_("hair_side_right");
            ModelPart ribbonLeft = ribbon.m_171324_("ribbon_left");
            ModelPart ribbonRight = ribbon.m_171324_("ribbon_right");

            // The order fixes the angle indices and puts every parent before its tip, as integrate
            // and settle require.
            parts = new ModelPart[] {
                head.m_171324_("hair_back"),
                head.m_171324_("hair_fringe"),
                left,
                left.m_171324_("hair_tip_left"),
                right,
                right.m_171324_("hair_tip_right"),
                ribbonLeft,
                ribbonLeft.m_171324_("ribbon_tip_left"),
                ribbonRight,
                ribbonRight.m_171324_("ribbon_tip_right")
            };

            // Parent indices into parts; -1 means the part hangs directly from the head.
            int[] parents = {-1, -1, -1, 2, -1, 4, -1, 6, -1, 8};
            float[] stiffness = {55.0F, 900.0F, 1100.0F, 38.0F, 1100.0F, 38.0F, 110.0F, 28.0F, 110.0F, 28.0F};
            float[] damping = {11.0F, 24.0F, 30.0F, 7.0F, 30.0F, 7.0F, 12.0F, 8.0F, 12.0F, 8.0F};
            float[] limitX = {0.30F, 0.07F, 0.055F, 0.38F, 0.055F, 0.38F, 0.22F, 0.30F, 0.22F, 0.30F};
            float[] limitZ = {0.22F, 0.05F, 0.045F, 0.28F, 0.045F, 0.28F, 0.20F, 0.30F, 0.20F, 0.30F};
            // Stiffness is scaled by this ratio and damping by its square root. Since the damping
            // ratio goes as damping over the square root of stiffness times inertia, the tuned
            // damping ratios are kept.
            float sizeRatio = 0.46258503F;
            float dampingRatio = (float) Math.sqrt(sizeRatio);
            segments = new Segment[parts.length];

            for (int i = 0; i < parts.length; i += 1) {
                ModelPart part = parts[i];
                Vector3f pivot = new Vector3f(part.f_104200_, part.f_104201_, part.f_104202_);
                // The side parts hang from hair_side and the ribbons from hat and hat_ribbon, none
                // of which are in the rig, so their pivot offsets are added here.
                if (i == 2 || i == 4) {
                    pivot.add(side.f_104200_, side.f_104201_, side.f_104202_);
                }
                if (i == 6 || i == 8) {
                    pivot.add(hat.f_104200_ + ribbon.f_104200_, hat.f_104201_ + ribbon.f_104201_, hat.f_104202_ + ribbon.f_104202_);
                }
                pivot.mul(GEOMETRY_SCALE / 16.0F);

                // Accumulates volume, first moments and second moments of all cubes of the part.
                double[] mass = new double[6];
                // Each cube's center is transformed by the visitor pose and shifted to be relative
                // to the part pivot.
                part.m_171309_(new PoseStack(), (pose, path, index, cube) -> {
                    float dx = (cube.f_104338_ - cube.f_104335_) / 16.0F * GEOMETRY_SCALE;
                    float dy = (cube.f_104339_ - cube.f_104336_) / 16.0F * GEOMETRY_SCALE;
                    float dz = (cube.f_104340_ - cube.f_104337_) / 16.0F * GEOMETRY_SCALE;
                    // Weight is cube volume with a tiny floor, so a flat, zero-thickness cube
                    // cannot make the total zero.
                    double weight = Math.max(dx * dy * dz, 0.000000000001D);
                    Vector3f center = pose.m_252922_().transformPosition(new Vector3f(
                        (cube.f_104335_ + cube.f_104338_) / 32.0F,
                        (cube.f_104336_ + cube.f_104339_) / 32.0F,
                        (cube.f_104337_ + cube.f_104340_) / 32.0F
                    ));
                    center.sub(part.f_104200_ / 16.0F, part.f_104201_ / 16.0F, part.f_104202_ / 16.0F).mul(GEOMETRY_SCALE);
                    mass[0] += weight;
                    mass[1] += weight * center.x;
                    mass[2] += weight * center.y;
                    mass[3] += weight * center.z;
                    // Parallel-axis sums: distance squared from the axis plus a solid box's own
                    // term, (dy² + dz²) / 12 about X and (dx² + dy²) / 12 about Z.
                    mass[4] += weight * (center.y * center.y + center.z * center.z + (dy * dy + dz * dz) / 12.0F);
                    mass[5] += weight * (center.x * center.x + center.y * center.y + (dx * dx + dy * dy) / 12.0F);
                });

                // The center is the volume-weighted mean. Inertias are per unit volume, floored at
                // 0.0001 to keep the divisions in integrate finite.
                segments[i] = new Segment(
                    parents[i],
                    pivot,
                    new Vector3f((float)(mass[1] / mass[0]), (float)(mass[2] / mass[0]), (float)(mass[3] / mass[0])),
                    (float) Math.max(mass[4] / mass[0], 0.0001D),
                    (float) Math.max(mass[5] / mass[0], 0.0001D),
                    stiffness[i] * sizeRatio,
                    damping[i] * dampingRatio,
                    limitX[i],
                    limitZ[i]
                );
            }
        }

        public int partCount() {
            return parts.length;
        }

        /**
         * Adds to the parts' current rotations, so the model's pose must be reset before each call
         * or the offsets pile up.
         */
        public void apply(float[] angles) {
            for (int i = 0; i < parts.length; i += 1) {
                parts[i].f_104203_ += angles[i * 2];
                parts[i].f_104205_ += angles[i * 2 + 1];
            }
        }
    }

    public record Frame(Vec3 origin, Quaternionf rotation) {
        public Frame {
            // Stores a normalized copy, so later changes to the caller's quaternion do not reach
            // the frame.
            rotation = new Quaternionf(rotation).normalize();
        }

        private Frame interpolate(Frame other, float amount) {
            return new Frame(origin.m_165921_(other.origin, amount), new Quaternionf(rotation).slerp(other.rotation, amount));
        }
    }

    /**
     * Per-part constants: parent index, scaled pivot offset, center of mass relative to the pivot,
     * inertias about X and Z, spring constants and joint limits in radians.
     */
    private record Segment(int parent, Vector3f pivot, Vector3f center, float inertiaX, float inertiaZ, float stiffness, float damping, float limitX, float limitZ) {
    }
}
