// Stand-in for Minecraft's PartPose: a part's initial pivot (pixels) and rotation (radians).
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    /** ZERO. */
    public static final PartPose f_171404_ = m_171419_(0.0F, 0.0F, 0.0F);

    /** offset. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F);
    }
}
