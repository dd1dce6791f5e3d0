/*
 * Pins TntConfig's clamped interpolation and its blast falloff. It checks Launch.solve by flying
 * the returned velocities through a tick-by-tick copy of the game's motion. The flight must peak
 * at the asked height and land at the asked distance, using the lowest vertical speed that does
 * so.
 */
package com.example.superhypertnt.logic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FalloffAndLaunchTest {
    @Test
    void lerpClampsItsFraction() {
        assertEquals(2.5F, TntConfig.lerp(0.0, 10.0, 0.25));
        assertEquals(0.0F, TntConfig.lerp(0.0, 10.0, -1.0));
        assertEquals(10.0F, TntConfig.lerp(0.0, 10.0, 2.0));
    }

    @Test
    void blastDamageFallsFromTheHeartToTheEdgeThenStops() {
        assertEquals(75.0F, TntConfig.blastDamage(0.0));
        // 25 is halfway to the edge at 50, and 38.5 is halfway between 75 and 2, so the falloff is
        // linear from heart to edge.
        assertEquals(38.5F, TntConfig.blastDamage(25.0));
        assertEquals(2.0F, TntConfig.blastDamage(50.0));
        assertEquals(0.0F, TntConfig.blastDamage(50.001));
    }

    /** The game's motion: y += v, v = (v - 0.08) * 0.98 a tick; horizontal speed decays by 0.91. */
    private static double[] fly(double vy, double vx) {
        double y = 0, peak = 0, x = 0;
        // A do-while runs at least one tick, so a start at y = 0 is not taken as already landed.
        // The returned x includes the move made in the tick that ends the flight.
        do {
            y += vy;
            x += vx;
            vy = (vy - 0.08) * 0.98;
            vx *= 0.91;
            peak = Math.max(peak, y);
        } while (y > 0);
        return new double[] {peak, x};
    }

    @Test
    void launchReachesTheHeightAndLandsAtTheDistance() {
        // v[0] is the vertical speed and v[1] the horizontal one, matching fly's parameter order.
        double[] v = Launch.solve(4.0, 5.0);
        double[] flight = fly(v[0], v[1]);
        assertEquals(4.0, flight[0], 1.0E-6);
        assertEquals(5.0, flight[1], 1.0E-6);
        assertTrue(fly(v[0] - 1.0E-4, 0)[0] < 4.0, "the lowest speed that reaches the height");
    }

    @Test
    void anUnreachableHeightGivesTheTopSpeed() {
        assertEquals(6.0, Launch.solve(10_000.0, 1.0)[0], 1.0E-9);
    }
}
