package com.example.superhypertnt.logic;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cached integer offsets of a filled sphere, packed into longs and sorted by distance from the
 * centre.
 */
public final class SphereOffsets {
    private SphereOffsets() {}

    /** One packed offset list per radius, built on first request. */
    private static final Map<Integer, long[]> CACHE = new HashMap<>();

    /** Offsets with dx²+dy²+dz² ≤ r², packed into {@code long}s. Bit layout: 0–6 dz+64, 7–13 dy+64,
     * 14–20 dx+64, 21 and up distance². Sorting the packed values therefore orders them by
     * ascending distance². */
    public static synchronized long[] get(int r) {
        // Every caller gets the same cached array, so it must not be modified.
        long[] cached = CACHE.get(r);
        if (cached != null) return cached;
        final long[] list;
        int r2 = r * r;
        // 4.2 is just above 4π/3 ≈ 4.19.
        long[] buf = new long[(int) (4.2 * r * r * r) + 64]; // sphere volume bound plus slack
        int n = 0;
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            int d2 = x * x + y * y + z * z;
            if (d2 > r2) continue;
            // Each coordinate gets 7 bits after the +64 bias, so it must lie in −64..63; r above
            // 63 would spill into the neighbouring field.
            buf[n++] = ((long) d2 << 21) | ((long) (x + 64) << 14) | ((long) (y + 64) << 7) | (z + 64);
        }
        list = Arrays.copyOf(buf, n);
        // Ties in distance² end up ordered by dx, then dy, then dz.
        Arrays.sort(list);
        CACHE.put(r, list);
        return list;
    }

    public static int dx(long off) { return (int) (off >> 14 & 0x7FL) - 64; }
    public static int dy(long off) { return (int) (off >> 7 & 0x7FL) - 64; }
    public static int dz(long off) { return (int) (off & 0x7FL) - 64; }

    /** dx²+dy²+dz², stored in the upper bits of the packed value. */
    public static int distSq(long off) { return (int) (off >> 21); }

}
