package com.example.superhypertnt.logic;

/**
 * Visits integer (dx,dz) offsets whose distance from the origin lies in
 * (inner, outer]. Each column's dz range is computed once instead of testing
 * every cell.
 */
public final class Annulus {
    private Annulus() {}

    @FunctionalInterface public interface Cell { void visit(int dx, int dz); }

    public static void forEach(double inner, double outer, Cell cell) {
        // Empty ring: visits nothing.
        if (outer <= 0.0 || outer <= inner) return;
        final double inner2 = inner * inner, outer2 = outer * outer;
        final int reach = (int) Math.floor(outer);
        for (int dx = -reach; dx <= reach; dx++) {
            double z2 = outer2 - (double) dx * dx;
            if (z2 < 0.0) continue;
            int maxDz = (int) Math.floor(Math.sqrt(z2));
            double i2 = inner2 - (double) dx * dx;
            // The column never enters the inner circle, so every dz is visited, including 0.
            if (i2 < 0.0) {
                for (int dz = -maxDz; dz <= maxDz; dz++) cell.visit(dx, dz);
                continue;
            }
            // First dz strictly beyond inner. With inner 3 and dx 0, after = 4, so distance
            // exactly 3 is excluded. after >= 1, so ±dz never visits a cell twice.
            int after = (int) Math.floor(Math.sqrt(i2)) + 1;
            for (int dz = after; dz <= maxDz; dz++) {
                cell.visit(dx, dz);
                cell.visit(dx, -dz);
            }
        }
    }
}
