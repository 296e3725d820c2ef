// Stand-in for Minecraft's VertexConsumer: the vertex calls FibiHairSkinning and the stand-in ModelPart make.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex: starts a vertex at this position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords. */
    VertexConsumer m_7120_(int u, int v);

    /** uv2: light map coordinates. */
    VertexConsumer m_7122_(int u, int v);

    /** normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex. */
    void m_5752_();

    /** defaultColor: every following vertex takes this color. */
    void m_7404_(int red, int green, int blue, int alpha);

    /** unsetDefaultColor. */
    void m_141991_();

    /** overlayCoords from a packed value: u in the low 16 bits, v in the high. */
    default VertexConsumer m_86008_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >>> 16);
    }

    /** uv2 from a packed light value: block light in the low 16 bits, sky light in the high. */
    default VertexConsumer m_85969_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >>> 16);
    }
}
