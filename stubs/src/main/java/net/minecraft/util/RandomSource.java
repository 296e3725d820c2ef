// Stand-in for Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();
    int m_188503_(int bound);
    double nextDouble();
    default int nextInt(int bound) { return m_188503_(bound); }

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        // Shared use across threads works here; Minecraft's seeded source throws when threads
        // collide.
        Random random = new Random(seed);
        return new RandomSource() {
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public double nextDouble() { return random.nextDouble(); }
        };
    }
}
