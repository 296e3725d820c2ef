// Stand-in for Minecraft's ModelPart: a posed part with cubes and named children that emits each cube's quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    /** x, y, z: the pivot in pixels, relative to the parent part. */
    public float f_104200_, f_104201_, f_104202_;
    /** xRot, yRot, zRot in radians, applied in Z, Y, X order. */
    public float f_104203_, f_104204_, f_104205_;
    /** visible: an invisible part draws neither its cubes nor its children. */
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        m_233569_();
    }

    /** resetPose: back to the pose the part was baked with. */
    public void m_233569_() {
        f_104200_ = initialPose.x();
        f_104201_ = initialPose.y();
        f_104202_ = initialPose.z();
        f_104203_ = initialPose.xRot();
        f_104204_ = initialPose.yRot();
        f_104205_ = initialPose.zRot();
    }

    /** getChild. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** getAllParts: this part, then its descendants depth first. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** translateAndRotate: pixels become blocks, sixteen to one. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** render. */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        for (Cube cube : cubes) cube.emit(pose.m_85850_(), out, light, overlay, red, green, blue, alpha);
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }

    /** visit: calls the visitor for every cube of this part and its descendants, with the pose at the cube's part. */
    public void m_171309_(PoseStack pose, Visitor visitor) {
        visit(pose, visitor, "");
    }

    private void visit(PoseStack pose, Visitor visitor, String path) {
        pose.m_85836_();
        m_104299_(pose);
        for (int i = 0; i < cubes.size(); i++) visitor.visit(pose.m_85850_(), path, i, cubes.get(i));
        children.forEach((name, child) -> child.visit(pose, visitor, path + "/" + name));
        pose.m_85849_();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    public static final class Cube {
        /** Corner bits: 1 = max x, 2 = max y, 4 = max z; each face lists its corners counter-clockwise seen from outside. */
        private static final int[][] FACES = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};
        private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};
        /** minX, minY, minZ, maxX, maxY, maxZ in pixels. */
        public final float f_104335_, f_104336_, f_104337_, f_104338_, f_104339_, f_104340_;
        /** u0, v0, u1, v1 per face, in the usual box unwrap from the texture offset. */
        private final float[][] uvs;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth, float texWidth, float texHeight) {
            f_104335_ = x;
            f_104336_ = y;
            f_104337_ = z;
            f_104338_ = x + width;
            f_104339_ = y + height;
            f_104340_ = z + depth;
            float u = texU, v = texV, w = width, h = height, d = depth;
            float[][] rects = {
                {u + d + w, v + d, u + d + d + w, v + d + h},
                {u, v + d, u + d, v + d + h},
                {u + d, v, u + d + w, v + d},
                {u + d + w, v, u + d + w + w, v + d},
                {u + d, v + d, u + d + w, v + d + h},
                {u + d + d + w, v + d, u + d + d + w + w, v + d + h}
            };
            for (float[] rect : rects) {
                rect[0] /= texWidth;
                rect[1] /= texHeight;
                rect[2] /= texWidth;
                rect[3] /= texHeight;
            }
            uvs = rects;
        }

        void emit(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
            int r = (int) (red * 255.0F), g = (int) (green * 255.0F), b = (int) (blue * 255.0F), a = (int) (alpha * 255.0F);
            Vector4f position = new Vector4f();
            Vector3f normal = new Vector3f();
            for (int face = 0; face < 6; face++) {
                pose.m_252943_().transform(normal.set(NORMALS[face]));
                float[] uv = uvs[face];
                for (int k = 0; k < 4; k++) {
                    int corner = FACES[face][k];
                    position.set(
                        ((corner & 1) == 0 ? f_104335_ : f_104338_) / 16.0F,
                        ((corner & 2) == 0 ? f_104336_ : f_104339_) / 16.0F,
                        ((corner & 4) == 0 ? f_104337_ : f_104340_) / 16.0F,
                        1.0F);
                    pose.m_252922_().transform(position);
                    out.m_5483_(position.x, position.y, position.z).m_6122_(r, g, b, a)
                        .m_7421_(k == 0 || k == 3 ? uv[0] : uv[2], k < 2 ? uv[1] : uv[3])
                        .m_86008_(overlay).m_85969_(light).m_5601_(normal.x, normal.y, normal.z).m_5752_();
                }
            }
        }
    }
}
