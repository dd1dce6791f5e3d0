/*
 * Checks two lattice helpers against brute force. Annulus.forEach must visit each integer cell
 * with inner < distance ≤ outer exactly once. SphereOffsets.get must return every offset of a ball
 * as packed longs in ascending key order, cached per radius.
 */
package com.example.superhypertnt.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GeometryTest {
    private static List<Long> ring(double inner, double outer) {
        List<Long> cells = new ArrayList<>();
        // dx goes in the high 32 bits and dz is masked to the low 32, so a negative dz does not
        // sign-extend over dx.
        Annulus.forEach(inner, outer, (dx, dz) -> cells.add((long) dx << 32 | (dz & 0xFFFFFFFFL)));
        return cells;
    }

    @Test
    void annulusVisitsEachCellOfTheRingOnce() {
        for (double[] r : new double[][] {{0.0, 5.0}, {3.0, 7.5}}) {
            List<Long> cells = ring(r[0], r[1]);
            Set<Long> expected = new HashSet<>();
            // The span -8..8 covers the largest outer radius used, 7.5.
            for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) {
                double d2 = dx * dx + dz * dz;
                // Inner is excluded and outer included. In the 3..7.5 ring, (3,0) with d² = 9 is
                // left out, while (0,7) with 49 ≤ 56.25 is kept.
                if (d2 > r[0] * r[0] && d2 <= r[1] * r[1]) expected.add((long) dx << 32 | (dz & 0xFFFFFFFFL));
            }
            assertEquals(expected.size(), cells.size(), "no cell twice");
            assertEquals(expected, new HashSet<>(cells));
        }
    }

    @Test
    void anEmptyRingVisitsNothing() {
        assertTrue(ring(5.0, 5.0).isEmpty());
        assertTrue(ring(6.0, 5.0).isEmpty());
        // With a negative inner radius and an outer radius of 0, not even the centre cell at
        // distance 0 is visited.
        assertTrue(ring(-3.0, 0.0).isEmpty());
    }

    @Test
    void sphereOffsetsPackEveryOffsetSortedByDistance() {
        int r = 42;
        long[] offsets = SphereOffsets.get(r);
        int count = 0;
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            if (x * x + y * y + z * z <= r * r) count++;
        }
        assertEquals(count, offsets.length);
        Set<Long> seen = new HashSet<>();
        long previous = Long.MIN_VALUE;
        for (long k : offsets) {
            int dx = SphereOffsets.dx(k), dy = SphereOffsets.dy(k), dz = SphereOffsets.dz(k);
            assertEquals(dx * dx + dy * dy + dz * dz, SphereOffsets.distSq(k));
            // The decoded parts are repacked into separate 20-bit fields, so uniqueness is checked
            // independently of the key's own layout.
            assertTrue(seen.add((long) dx << 40 | (long) (dy & 0xFFFFF) << 20 | (dz & 0xFFFFF)));
            // Strictly rising raw keys mean the long's natural order is the distance-then-dx-dy-dz
            // order, with no duplicates.
            assertTrue(k > previous, "ordered by distance, then dx, dy, dz");
            previous = k;
        }
        // The largest distance r² comes last and ties break by dx, so the final offset has dx = r,
        // which forces it to be (r, 0, 0).
        assertEquals(r, SphereOffsets.dx(offsets[offsets.length - 1]));
        // The same array comes back for the same radius, so callers share it and must not modify
        // it.
        assertSame(offsets, SphereOffsets.get(r));
    }
}
