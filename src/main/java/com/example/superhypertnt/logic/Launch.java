package com.example.superhypertnt.logic;

/** Solves the initial vertical speed for a target peak height and picks a horizontal
 *  component for a target landing distance on level ground. Vertical: gravity 0.08/tick,
 *  v = (v - 0.08) * 0.98; horizontal speed decays by 0.91 per tick. */
public final class Launch {
    private Launch() {}

    /** Returns {verticalSpeed, horizontalSpeed}. */
    public static double[] solve(double height, double distance) {
        // Bisection over [0, 6] with 50 halvings. Taking hi ensures the peak is at least the
        // height, or the speed ends near 6 if the height cannot be reached.
        double lo = 0.0, hi = 6.0;
        for (int i = 0; i < 50; i++) {
            double mid = (lo + hi) / 2.0;
            if (peak(mid) < height) lo = mid; else hi = mid;
        }
        double vy = hi;
        int flight = flightTicks(vy);
        double sum = 0.0, drag = 1.0;
        // The sum of 0.91^t is the travel per unit of starting speed. flight is at least 1, so sum
        // ≥ 1 and the division is defined.
        for (int t = 0; t < flight; t++) {
            sum += drag;
            drag *= 0.91;
        }
        return new double[] { vy, distance / sum };
    }

    private static double peak(double v0) {
        double y = 0, v = v0, max = 0;
        for (int i = 0; i < 600; i++) {
            y += v;
            v = (v - 0.08) * 0.98;
            max = Math.max(max, y);
            // Stops once falling and back at or below the launch height, with a cap of 600 ticks.
            if (v < 0 && y <= 0) break;
        }
        return max;
    }

    private static int flightTicks(double v0) {
        double y = 0, v = v0;
        int t = 0;
        do {
            y += v;
            v = (v - 0.08) * 0.98;
            t++;
        } while (y > 0 && t < 1000);
        return t;
    }
}
