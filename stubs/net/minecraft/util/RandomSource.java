// Stand-in for Minecraft's RandomSource, on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextDouble();

    float nextFloat();

    long nextLong();

    /**
     * Backed by java.util.Random rather than Minecraft's LegacyRandomSource.
     */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public double nextDouble() { return random.nextDouble(); }
            public float nextFloat() { return random.nextFloat(); }
            public long nextLong() { return random.nextLong(); }
        };
    }
}
