// Stand-in for Minecraft's buffer source: records every vertex emitted, with its render type, for tests and the example to read.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Records vertices instead of filling real buffers: every getBuffer call gives a new recorder that
 * adds to one shared list. Each recorder keeps the latest position, colour, uv, overlay, light and
 * normal, and adds a vertex whenever one is ended, using the fixed colour when one is set.
 */
public class RecordingBufferSource implements MultiBufferSource {
    private final List<Vertex> vertices = new ArrayList<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return new Recorder(type);
    }

    /** Every vertex recorded, in emission order. */
    public List<Vertex> all() {
        return List.copyOf(vertices);
    }

    /** The vertices recorded for one render type, in emission order. */
    public List<Vertex> vertices(RenderType type) {
        return vertices.stream().filter(v -> v.type.equals(type)).toList();
    }

    public record Vertex(RenderType type, float x, float y, float z, int red, int green, int blue, int alpha,
                         float u, float v, int overlay, int light, float nx, float ny, float nz) {
    }

    private final class Recorder implements VertexConsumer {
        private final RenderType type;
        private double x, y, z;
        private int red, green, blue, alpha;
        private int[] defaultColor;
        private float u, v, nx, ny, nz;
        private int overlay, light;

        Recorder(RenderType type) {
            this.type = type;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            overlay = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            light = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        @Override
        public void m_5752_() {
            int[] c = defaultColor != null ? defaultColor : new int[] {red, green, blue, alpha};
            vertices.add(new Vertex(type, (float) x, (float) y, (float) z, c[0], c[1], c[2], c[3], u, v, overlay, light, nx, ny, nz));
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            defaultColor = new int[] {red, green, blue, alpha};
        }

        @Override
        public void m_141991_() {
            defaultColor = null;
        }
    }
}
