// Stand-in for Minecraft's CubeListBuilder: collects a part's boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Keeps boxes in order, each with the texture offset from the latest texOffs call, and turns them
 * into cubes for one texture size.
 */
public final class CubeListBuilder {
    private final List<Box> boxes = new ArrayList<>();
    private int texU, texV;

    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs. */
    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /** addBox. */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        boxes.add(new Box(texU, texV, x, y, z, width, height, depth));
        return this;
    }

    List<ModelPart.Cube> bake(int texWidth, int texHeight) {
        return boxes.stream().map(b -> new ModelPart.Cube(b.u, b.v, b.x, b.y, b.z, b.width, b.height, b.depth, texWidth, texHeight)).toList();
    }

    private record Box(int u, int v, float x, float y, float z, float width, float height, float depth) {
    }
}
