/*
 * Draws a hair side as one deformable mesh whose vertices blend between the root part's and the
 * tip part's transforms, so the joint bends smoothly instead of showing two rigid boxes. On the
 * first renderSide call for a root part, SideMesh.bake renders both parts into a Capture consumer,
 * which maps every emitted vertex back to local space and assigns it a blend weight. Each call
 * first records the current root and tip matrices, and SideMesh.render then re-transforms the
 * baked vertices with them and emits them to the real consumer.
 */
package com.taldalix.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FibiHairSkinning {
    /**
     * One mesh per root part, held weakly so an entry goes once its part is unreachable. Vertices
     * are baked only once, so later cube changes are not picked up.
     */
    private static final Map<ModelPart, SideMesh> MESHES = new WeakHashMap<>();

    private FibiHairSkinning() {
    }

    public static void renderSide(
        ModelPart root,
        ModelPart tip,
        PoseStack pose,
        VertexConsumer out,
        int light,
        int overlay,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        SideMesh mesh = MESHES.computeIfAbsent(root, ignored -> new SideMesh());
        // The root transform is recorded, then the tip transform is recorded on top of it. The two
        // pops leave the caller's pose stack as it was.
        pose.m_85836_();
        root.m_104299_(pose);
        mesh.rootPose.set(pose.m_85850_().m_252922_());
        mesh.rootNormal.set(pose.m_85850_().m_252943_());
        pose.m_85836_();
        tip.m_104299_(pose);
        mesh.tipPose.set(pose.m_85850_().m_252922_());
        mesh.tipNormal.set(pose.m_85850_().m_252943_());
        pose.m_85849_();
        pose.m_85849_();

        if (mesh.vertices == null) {
            // Baking inverts the matrices just recorded, so it must follow them.
            mesh.bake(root, tip, pose);
        }
        mesh.render(tip.f_104207_, out, light, overlay, red, green, blue, alpha);
    }

    private static final class SideMesh {
        Vertex[] vertices;
        final Matrix4f rootPose = new Matrix4f();
        final Matrix4f tipPose = new Matrix4f();
        final Matrix3f rootNormal = new Matrix3f();
        final Matrix3f tipNormal = new Matrix3f();
        final Vector3f point = new Vector3f();
        final Vector3f secondPoint = new Vector3f();
        final Vector3f normal = new Vector3f();
        final Vector3f secondNormal = new Vector3f();
        /**
         * Tip pivot in model pixels divided by 16, fixed at bake time and used both to shift tip
         * vertices and to center the blend band.
         */
        float px;
        float py;
        float pz;

        // Captures the root and tip geometry once in their local spaces so it can be re-skinned every frame.
        void bake(ModelPart root, ModelPart tip, PoseStack pose) {
            px = tip.f_104200_ / 16.0F;
            py = tip.f_104201_ / 16.0F;
            pz = tip.f_104202_ / 16.0F;
            ArrayList<Vertex> captured = new ArrayList<>();
            boolean visible = tip.f_104207_;
            try {
                // The root is drawn with its tip hidden so tip cubes are not captured through the
                // root's children. The tip is then forced visible for its own pass, and its
                // visibility is restored afterwards.
                tip.f_104207_ = false;
                root.m_104306_(pose, new Capture(rootPose, rootNormal, this, false, captured), 0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
                tip.f_104207_ = true;
                pose.m_85836_();
                try {
                    // The root transform is applied first so the tip's render composes to the same
                    // matrix as tipPose, which its Capture inverts.
                    root.m_104299_(pose);
                    tip.m_104306_(pose, new Capture(tipPose, tipNormal, this, true, captured), 0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
                } finally {
                    pose.m_85849_();
                }
            } finally {
                tip.f_104207_ = visible;
            }
            vertices = captured.toArray(Vertex[]::new);
        }

        void render(boolean showTip, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
            int r = color(red);
            int g = color(green);
            int b = color(blue);
            int a = color(alpha);
            for (Vertex v : vertices) {
                if (v.fromTip && !showTip) {
                    continue;
                }
                // Weights of exactly 0 or 1 skip the second transform.
                if (v.weight == 0.0F) {
                    rootPose.transformPosition(point.set(v.x, v.y, v.z));
                    rootNormal.transform(normal.set(v.nx, v.ny, v.nz));
                } else if (v.weight == 1.0F) {
                    // Subtracting the pivot undoes the offset Capture added to tip-space
                    // positions.
                    tipPose.transformPosition(point.set(v.x - px, v.y - py, v.z - pz));
                    tipNormal.transform(normal.set(v.nx, v.ny, v.nz));
                } else {
                    rootPose.transformPosition(point.set(v.x, v.y, v.z));
                    tipPose.transformPosition(secondPoint.set(v.x - px, v.y - py, v.z - pz));
                    point.lerp(secondPoint, v.weight);
                    rootNormal.transform(normal.set(v.nx, v.ny, v.nz));
                    tipNormal.transform(secondNormal.set(v.nx, v.ny, v.nz));
                    normal.lerp(secondNormal, v.weight);
                }
                // A linear blend of two unit normals can be shorter than one, so the result is
                // renormalized.
                normal.normalize();
                out.m_5483_(point.x, point.y, point.z).m_6122_(r, g, b, a).m_7421_(v.u, v.v).m_86008_(overlay).m_85969_(light).m_5601_(normal.x, normal.y, normal.z).m_5752_();
            }
        }

        /**
         * Values are clamped after scaling: 1.0 gives 255, 1.2 gives 306 and is clamped to 255,
         * and negatives give 0.
         */
        static int color(float value) {
            return Mth.m_14045_((int) (value * 255.0F), 0, 255);
        }
    }

    /**
     * Records vertices instead of drawing them, mapping positions and normals through inverses
     * taken once at construction.
     */
    private static final class Capture implements VertexConsumer {
        final Matrix4f inversePose;
        final Matrix3f inverseNormal;
        final SideMesh mesh;
        final boolean tip;
        final ArrayList<Vertex> output;
        final Vector3f source = new Vector3f();
        final Vector3f normal = new Vector3f();
        float x;
        float y;
        float z;
        float nx;
        float ny;
        float nz;
        float u;
        float v;

        Capture(Matrix4f pose, Matrix3f normal, SideMesh mesh, boolean tip, ArrayList<Vertex> output) {
            this.inversePose = new Matrix4f(pose).invert();
            this.inverseNormal = new Matrix3f(normal).invert();
            this.mesh = mesh;
            this.tip = tip;
            this.output = output;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            inversePose.transformPosition(source.set((float) x, (float) y, (float) z));
            if (tip) {
                // Tip vertices are offset by the tip pivot so their y is on the same scale as root
                // vertices for the weight.
                source.add(mesh.px, mesh.py, mesh.pz);
            }
            this.x = source.x;
            this.y = source.y;
            this.z = source.z;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            inverseNormal.transform(normal.set(x, y, z));
            nx = normal.x;
            ny = normal.y;
            nz = normal.z;
            return this;
        }
        @Override public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
        /**
         * Color, overlay and light are dropped; render supplies its own.
         */
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        public VertexConsumer m_7120_(int u, int v) { return this; }
        public VertexConsumer m_7122_(int u, int v) { return this; }
        // Blend weight is a smoothstep over the height around the tip pivot.
        @Override public void m_5752_() {
            // The blend band is 2.5 units (40 model pixels, about one hair side) wide, centered on
            // the tip pivot height. A vertex at py gets weight 0.5, one at py + 1.25 or beyond gets
            // 1, and one at py - 1.25 or below gets 0.
            float t = Mth.m_14036_((y - mesh.py + 1.25F) / 2.5F, 0.0F, 1.0F);
            output.add(new Vertex(x, y, z, nx, ny, nz, u, v, t * t * (3.0F - 2.0F * t), tip));
        }
        public void m_7404_(int x, int y, int width, int height) { }
        public void m_141991_() { }
    }

    private record Vertex(float x, float y, float z, float nx, float ny, float nz, float u, float v, float weight, boolean fromTip) {}
}
