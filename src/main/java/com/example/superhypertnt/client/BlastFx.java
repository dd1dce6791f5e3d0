package com.example.superhypertnt.client;

import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.BlastPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;

/**
 * Client-only blast FX driven by {@link BlastPayload}: the opening burst, the crater shell, the
 * expanding ground shockwave ring and the mushroom cloud. Per-blast size and timing travel with
 * the payload, so bigger blasts get a bigger, slower cloud and a wider wave.
 */
final class BlastFx {

    private BlastFx() {
    }

    /**
     * A detonation in flight. All tunables are copied from the payload.
     */
    private static final class Blast {
        final double x, y, z;
        final double speed;        // blocks / tick
        final double radius;       // ring stops here
        final double scale;        // size multiplier (1 normal, larger for bigger blasts)
        final double waveScale;    // shockwave band and rumble-window multiplier
        final double tScale;       // cloud-timing multiplier (square root of the size factor)
        final int craterRadius;
        final int craterTicks;
        int age;                   // ticks since detonation

        Blast(final BlastPayload p) {
            this.x = p.x();
            this.y = p.y();
            this.z = p.z();
            this.speed = p.speed();
            this.radius = p.radius();
            // Floored at 1, so tScale is at least 1 and "big" means strictly above 1.
            this.scale = Math.max(1.0, p.scale());
            // Any scale above 1 gives the full 3x, not an amount proportional to scale.
            this.waveScale = this.scale > 1.0 ? TntConfig.HYPER_WAVE_SCALE : 1.0;
            this.tScale = Math.sqrt(this.scale);
            this.craterRadius = p.craterRadius();
            // Floored at 1 because shell() divides age by it.
            this.craterTicks = Math.max(1, p.craterTicks());
        }

        double front() {
            // Age is raised before use in tick(), so on the first tick the front is already at
            // speed.
            return this.age * this.speed;
        }
    }

    /**
     * Shared by start, tick, approachShake and clear.
     */
    private static final List<Blast> BLASTS = new ArrayList<>();
    private static final Random RND = new Random();

    static void start(final BlastPayload p) {
        final Blast b = new Blast(p);
        BLASTS.add(b);
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Horizontal distance only. The blast is registered even without a player; only the
            // burst is skipped.
            opening(b, Math.hypot(mc.player.getX() - b.x, mc.player.getZ() - b.z));
        }
    }

    /** One-shot burst on detonation: puffs around the centre, plus a fireball and smoke only up close. */
    private static void opening(final Blast b, final double camDist) {
        final double S = b.scale;

        // Puffs scattered around the blast centre, three times as many for big blasts.
        for (int i = 0; i < 40 * (S > 1.0 ? 3 : 1); i++) {
            Particles.puff(b.x + (RND.nextDouble() - 0.5) * 20.0 * S, b.y + (RND.nextDouble() - 0.5) * 20.0 * S,
                    b.z + (RND.nextDouble() - 0.5) * 20.0 * S, (3.0 + RND.nextDouble() * 4.0) * S);
        }
        // Puffs are always emitted. Flames and smoke stop beyond 220 * S blocks.
        if (camDist > 220.0 * S) {
            return;
        }

        // Flame core and smoke only close enough to actually see.
        for (int i = 0; i < 500; i++) {
            Particles.add(ParticleTypes.FLAME, b.x + RND.nextGaussian() * 8.0 * S, b.y + RND.nextGaussian() * 8.0 * S,
                    b.z + RND.nextGaussian() * 8.0 * S, RND.nextGaussian() * 0.35 * S, RND.nextGaussian() * 0.35 * S,
                    RND.nextGaussian() * 0.35 * S);
        }
        for (int i = 0; i < 300; i++) {
            Particles.add(ParticleTypes.LARGE_SMOKE, b.x + RND.nextGaussian() * 10.0 * S,
                    b.y + RND.nextGaussian() * 10.0 * S, b.z + RND.nextGaussian() * 10.0 * S,
                    RND.nextGaussian() * 0.25 * S, RND.nextGaussian() * 0.25 * S, RND.nextGaussian() * 0.25 * S);
        }
    }

    /**
     * Growing spherical shell around the blast centre: dust puffs for big blasts, a few puffs and
     * flames for normal ones.
     */
    private static void shell(final Blast b, final double camDist) {
        final boolean big = b.scale > 1.0;
        // Big blasts grow to the crater radius over the crater time; normal ones grow up to 30 blocks.
        final double r = big
                ? b.craterRadius * Math.cbrt(Math.min(1.0, (double) b.age / b.craterTicks))
                : Math.min(30.0, Math.cbrt(8000 * b.age * 0.2387));
        final int n = big ? 40 : 14;
        for (int i = 0; i < n; i++) {
            final double theta = RND.nextDouble() * Math.PI * 2.0;
            // A uniform cosine of the polar angle spreads points evenly over the sphere's surface.
            final double cosPhi = RND.nextDouble() * 2.0 - 1.0;
            final double sinPhi = Math.sqrt(1.0 - cosPhi * cosPhi);
            final double x = b.x + r * sinPhi * Math.cos(theta);
            final double y = b.y + r * cosPhi;
            final double z = b.z + r * sinPhi * Math.sin(theta);
            if (big) {
                if (i < 25) { // large dust puffs, kept no lower than 5 blocks under the centre
                    Particles.puff(x, Math.max(y, b.y - 5.0), z, 14.0);
                }
            } else if (i < 3) {
                Particles.puff(x, y, z, 3.5);
            } else if (camDist < 220.0) {
                for (int j = 0; j < 6; j++) { // flames only up close
                    Particles.add(ParticleTypes.FLAME, x + RND.nextGaussian() * 1.5, y + RND.nextGaussian() * 1.5,
                            z + RND.nextGaussian() * 1.5, RND.nextGaussian() * 0.05, RND.nextGaussian() * 0.05,
                            RND.nextGaussian() * 0.05);
                }
            }
        }
    }

    /**
     * Ash fog around a sphere whose radius is {@code fogRadius * progress}: some points on its
     * surface, the rest spread through its volume.
     */
    static void fogAsh(final double fx, final double fy, final double fz, final double fogRadius, final float progress) {
        final double r = fogRadius * progress;
        for (int i = 0; i < 10; i++) {
            final double theta = RND.nextDouble() * Math.PI * 2.0;
            final double cosPhi = RND.nextDouble() * 2.0 - 1.0;
            final double sinPhi = Math.sqrt(1.0 - cosPhi * cosPhi);
            // The cube root spreads the inner points evenly by volume rather than bunching them at
            // the centre.
            final double rr = i < 6 ? r : r * Math.cbrt(RND.nextDouble()); // six on the surface, the rest inside
            final double x = fx + rr * sinPhi * Math.cos(theta);
            final double y = fy + rr * cosPhi;
            final double z = fz + rr * sinPhi * Math.sin(theta);
            for (int j = 0; j < 5; j++) {
                Particles.add(ParticleTypes.WHITE_ASH, x + RND.nextGaussian() * 1.5, y + RND.nextGaussian() * 1.5,
                        z + RND.nextGaussian() * 1.5, RND.nextGaussian() * 0.02, RND.nextGaussian() * 0.02,
                        RND.nextGaussian() * 0.02);
            }
            if (i < 3) { // a few soft clouds for volume
                Particles.add(ParticleTypes.CLOUD, x, y, z, RND.nextGaussian() * 0.01, RND.nextGaussian() * 0.01,
                        RND.nextGaussian() * 0.01);
            }
        }
    }

    static void clear() {
        BLASTS.clear();
    }

    static void tick(final Minecraft mc) {
        if (mc.level == null || mc.player == null) {
            // Without a level or player there is nothing to draw against, and shell, ring and
            // cloud all read the player, so every blast is dropped.
            BLASTS.clear();
            return;
        }

        final Iterator<Blast> it = BLASTS.iterator();
        while (it.hasNext()) {
            final Blast b = it.next();
            b.age++;
            // Scale 1 gives 520, scale 4 gives 1040. Either way that is 520 in cloud-space time,
            // after feed has reached its 0.25 floor.
            final int cloudEnd = (int) (520.0 * b.tScale); // last tick of cloud emission

            // Crater shell: for the crater time on big blasts, 30 ticks on normal ones.
            if (b.age <= (b.scale > 1.0 ? b.craterTicks + 5 : 30)) {
                shell(b, Math.hypot(mc.player.getX() - b.x, mc.player.getZ() - b.z));
            }

            // Shockwave ring runs until its front passes the blast radius.
            final boolean ringDone = b.front() > b.radius + 4.0;
            // Keep the blast 40 ticks past the end of cloud emission.
            final boolean cloudDone = b.age > cloudEnd + 40;
            if (!ringDone) {
                ring(mc, b);
            }
            if (b.age <= cloudEnd) {
                // Particles grow with horizontal camera distance (up to 1.6x); the detailed smoke
                // and flames only appear within 120 blocks (240 for big blasts).
                final double camDist = Math.hypot(mc.player.getX() - b.x, mc.player.getZ() - b.z);
                // At S=1 and 200 blocks this is about 1.33. It stays 1 inside 150 * S and caps at
                // 1.6 from 240 * S.
                cloud(b, Mth.clamp(camDist / (150.0 * b.scale), 1.0, 1.6), camDist < 120 * (b.scale > 1.0 ? 2 : 1));
            }

            // A blast is only removed once both the ring and the cloud tail are finished.
            if (ringDone && cloudDone) {
                it.remove();
            }
        }
    }

    /** 0..1 shake strength as a live blast wavefront closes in on the player; 0 if out of range. */
    static float approachShake(final Minecraft mc) {
        if (mc.player == null) {
            return 0.0f;
        }

        float best = 0.0f;
        for (final Blast b : BLASTS) {
            final double r = b.front();
            // Uses the bare radius, so shake ends 4 blocks before the ring stops drawing.
            if (r >= b.radius) {
                continue; // wave spent
            }

            // Horizontal distance only, so blasts above or below the player shake the same.
            final double dist = Math.hypot(mc.player.getX() - b.x, mc.player.getZ() - b.z);
            final double approach = TntConfig.WAVE_APPROACH_DIST * b.waveScale; // shake onset window scaled with the wave
            final double gap = dist - r;
            if (gap <= 0.0 || gap > approach) {
                continue; // already passed or not yet in range
            }

            // Quadratic ramp: with approach 30 and gap 15, t is 0.5 and the shake is 0.25.
            final float t = 1.0f - (float) (gap / approach);
            best = Math.max(best, TntConfig.WAVE_APPROACH_SHAKE * t * t);
        }
        return best;
    }

    /** Ground ring where the blast front meets the surface, so it expands across the landscape. */
    private static void ring(final Minecraft mc, final Blast b) {
        final double r = b.front();
        if (r < 1.0) {
            return;
        }

        // Player position relative to the blast centre.
        final double eyeX = mc.player.getX();
        final double eyeZ = mc.player.getZ();
        final double px = eyeX - b.x;
        final double pz = eyeZ - b.z;
        final double dist = Math.hypot(px, pz);

        final double W = b.waveScale;
        // Only the part of the ring within this horizontal distance of the player is drawn.
        final double view = TntConfig.WAVE_VIEW_DISTANCE * W;
        // The nearest ring point is |dist - r| from the player, so nothing on the ring can be in
        // view past this.
        if (Math.abs(dist - r) > view) {
            return; // ring entirely out of range this tick
        }

        // Half-angle of the ring arc that lies within the view distance, centred on the player's side.
        final double centerAngle = Math.atan2(pz, px);
        double half = Math.PI;
        if (dist > 1.0) {
            // Law of cosines: c is the cosine, at the blast centre, between the player's direction
            // and the ring point exactly view blocks from the player. With r=100, dist=300,
            // view=320, c=-0.04 and half is about 92 degrees. At c <= -1 the whole ring is in view
            // and half stays PI.
            final double c = (r * r + dist * dist - view * view) / (2.0 * r * dist);
            if (c > -1.0) {
                half = Math.acos(Mth.clamp(c, -1.0, 1.0)); // 0..PI
            }
        }

        // Particle count tracks the visible arc length and thins as the wave nears its radius.
        final double yaw = Math.toRadians(mc.player.getYRot());
        // Minecraft yaw 0 faces +Z, so the horizontal look vector is (-sin, cos).
        final double lx = -Math.sin(yaw); // player look horizontal
        final double lz = Math.cos(yaw);
        // At half the radius, fade is 0.5^1.4, about 0.38, giving dens about 0.40.
        final double fade = Math.pow(1.0 - Mth.clamp(r / b.radius, 0.0, 1.0), TntConfig.WAVE_FADE_POWER);
        final double dens = TntConfig.WAVE_MIN_DENSITY + (1.0 - TntConfig.WAVE_MIN_DENSITY) * fade; // 1 at the start, 0.03 at the radius
        final double sizeFade = 0.6 + 0.4 * dens;
        final double arc = 2.0 * half * r;
        // About 1.5 attempts per block of visible arc, scaled by density and divided by W. With
        // r=50, half=PI, dens 1 and W 1, that gives 471. It never drops below 2 or exceeds 3200.
        final int attempts = (int) Mth.clamp(arc * 0.6 * TntConfig.WAVE_DENSITY * dens / W, 2.0, 3200.0);
        // 45W at full density, down to about 18.8W at the radius.
        final double wall = Math.max(20.0, TntConfig.WAVE_WALL_HEIGHT) * (0.4 + 0.6 * dens) * W; // dust wall height

        for (int i = 0; i < attempts; i++) {
            final double a = centerAngle + (RND.nextDouble() * 2.0 - 1.0) * half;
            final double rr = r + (RND.nextDouble() - 0.5) * TntConfig.WAVE_THICKNESS * W; // jitter across the band width
            final double x = b.x + Math.cos(a) * rr;
            final double z = b.z + Math.sin(a) * rr;
            // Skip points behind the player once they are more than 30 blocks (scaled) away.
            final double dx = x - eyeX;
            final double dz = z - eyeZ;
            final double d2 = dx * dx + dz * dz;
            // 900 * W * W is (30 * W) squared, so no square root is needed. The dot-product test
            // skips points more than about 78 degrees off the look direction, since cos is 0.2
            // there.
            if (d2 > 900.0 * W * W && dx * lx + dz * lz < 0.2 * Math.sqrt(d2)) {
                continue;
            }

            final double ground = Particles.groundY(x, z);
            // A NaN from groundY counts as no ground.
            final double gy = Double.isNaN(ground) ? b.y : ground; // no ground found: use the blast height
            final double dd = Math.sqrt(d2);
            // At dd=160 and W=1 this is 2.0 times sizeFade. It is clamped to 1 inside 80 blocks
            // and to 3.5 from 280.
            final double far = Mth.clamp(dd / (TntConfig.WAVE_FAR_SCALE_DIST * W), 1.0, 3.5) * sizeFade * W; // puffs grow with distance

            // Over water: spray instead of dust.
            if (Particles.isWater(x, gy, z)) {
                waterSpray(x, gy, z, Math.cos(a), Math.sin(a), d2, far, W);
                continue;
            }

            // On land: a dust wall of puffs, with some smoke, cloud and poof rolling outward up close.
            final double lift = wall * Math.pow(RND.nextDouble(), 1.3);
            final double out = 0.55 + RND.nextDouble() * 0.25;        // outward speed
            final double vx = Math.cos(a) * out;
            final double vz = Math.sin(a) * out;
            final double roll = RND.nextDouble();
            // Up close the split is about 78% puffs, 12% smoke, 6% cloud and 4% poof.
            if (roll < 0.78 || dd > 120.0 * W) {
                // Mostly puffs, and only puffs beyond 120 blocks (scaled); smaller within 40.
                final double size = TntConfig.WAVE_PUFF_SIZE * (0.7 + RND.nextDouble() * 0.6) * far * (dd < 40.0 * W ? 0.45 : 1.0);
                Particles.puff(x, gy + size * 0.5 + lift, z, size);
            } else if (roll < 0.90) {
                Particles.add(ParticleTypes.LARGE_SMOKE, x, gy + lift, z, vx * 0.5, 0.04, vz * 0.5);
            } else if (roll < 0.96) {
                Particles.add(ParticleTypes.CLOUD, x, gy + lift * 0.6, z, vx, 0.03, vz);
            } else {
                Particles.add(ParticleTypes.POOF, x, gy + lift * 0.6, z, vx * 0.6, 0.05, vz * 0.6);
            }
        }
    }

    /** Spray where the ring crosses water: puffs and mist, plus splashes and falling water up close. */
    private static void waterSpray(final double x, final double gy, final double z, final double outX,
            final double outZ, final double d2, final double far, final double W) {
        if (RND.nextDouble() < 0.8) { // spray column puff, smaller within 40 blocks (scaled)
            // 1600 * W * W is (40 * W) squared.
            final double size = TntConfig.WAVE_PUFF_SIZE * (0.6 + RND.nextDouble() * 0.5) * far * (d2 < 1600.0 * W * W ? 0.45 : 1.0);
            Particles.puff(x, gy + size * 0.4 + RND.nextDouble() * 6.0 * W, z, size);
        }
        if (RND.nextDouble() < 0.2) { // thin mist
            Particles.add(ParticleTypes.CAMPFIRE_COSY_SMOKE, x, gy + 0.5 + RND.nextDouble() * 3.0, z,
                    outX * 0.02, 0.01, outZ * 0.02);
        }
        // 14400 * W * W is (120 * W) squared.
        if (d2 > 14400.0 * W * W) {
            return; // no splashes beyond 120 blocks (scaled)
        }

        for (int k = 0; k < 3; k++) { // splashes thrown outward along the surface
            Particles.add(ParticleTypes.SPLASH, x + (RND.nextDouble() - 0.5) * 2.0, gy + 0.2,
                    z + (RND.nextDouble() - 0.5) * 2.0, outX * (0.25 + RND.nextDouble() * 0.3), 0.0,
                    outZ * (0.25 + RND.nextDouble() * 0.3));
        }
        for (int k = 0; k < 2; k++) { // water falling back, with no outward kick
            Particles.add(ParticleTypes.FALLING_WATER, x + (RND.nextDouble() - 0.5) * 3.0,
                    gy + 3.0 + RND.nextDouble() * 10.0, z + (RND.nextDouble() - 0.5) * 3.0, 0.0, 0.0, 0.0);
        }
    }

    /** Probabilistic burst count for a (possibly fractional) per-tick rate, rounding by chance so 0.4/tick = 40% chance of 1. */
    private static int count(final double base, final double feed) {
        final double v = base * TntConfig.CLOUD_DENSITY * feed;
        final int n = (int) v;
        // A whole part plus one more with the leftover as its chance. With feed 0, v is 0 and this
        // always returns 0, which is how near=0 switches the detail emitters off.
        return n + (RND.nextDouble() < v - n ? 1 : 0);
    }

    /**
     * One tick of the mushroom cloud: fireball and base dust early on, then the stem, the cap and
     * the rolled rim under the cap. The stem rises and the cap grows over {@code grow} cloud ticks,
     * after which emission thins out. Detail particles only appear when {@code detail} is set.
     */
    private static void cloud(final Blast b, final double farScale, final boolean detail) {
        final double S = b.scale;            // size multiplier
        // Cloud-space time: at scale 4, tScale is 2, so the cloud runs at half speed and
        // everything below happens twice as late.
        final double age = b.age / b.tScale; // cloud-space time, bigger blasts develop proportionally longer
        final double boost = S > 1.0 ? 1.6 : 1.0; // big blasts emit more
        final int grow = TntConfig.CLOUD_TICKS; // growth time in cloud ticks
        final double ps = TntConfig.CLOUD_PUFF_SIZE * farScale; // particle size multiplier from camera distance

        // The stem rises with an ease-out and the cap eases in over the first 70% of growth; after
        // growth both keep slowly rising and spreading.
        final double p = Math.min(1.0, age / grow);
        // Ease-out: halfway through growth (p=0.5), the stem has reached 75% of its rise.
        final double rise = 1.0 - Math.pow(1.0 - p, 2.0);
        final double over = Math.max(0.0, age - grow);
        // Full height is 190 * S, then it climbs another 0.12 * S per cloud tick.
        final double height = (12.0 + 178.0 * rise + over * TntConfig.CLOUD_LIFT_AFTER) * S;
        // Reaches full size at p=0.7, which is cloud tick 224.
        final double capGrow = smooth(Math.min(1.0, p / 0.7));
        // Full size is 55 * S, then it widens by 1/800 per cloud tick after growth.
        final double capR = (8.0 + 47.0 * capGrow) * (1.0 + over / 800.0) * S;
        final double capY = b.y + height;
        // Starts at 6.5 * S and reaches 13 * S once p is 1/3.
        final double stemR = TntConfig.CLOUD_STEM_RADIUS * (0.5 + 0.5 * Math.min(1.0, p * 3.0)) * S;
        // Full rate while growing, then down 1/200 per cloud tick. At age 420 it is 0.5, and it
        // stays at 0.25 from age 470.
        final double feed = (age <= grow ? 1.0 : Math.max(0.25, 1.0 - (age - grow) / TntConfig.CLOUD_LINGER_TICKS)) * boost;
        // Multiplied into the detail counts, so 0 here makes count() return 0 for them.
        final double near = detail ? 1.0 : 0.0; // detail particles only up close

        // Fireball flames at the foot of the stem.
        if (age < 120.0) {
            final int n = count(40.0, near);
            for (int i = 0; i < n; i++) {
                final double a = RND.nextDouble() * Math.PI * 2.0;
                final double d = Math.sqrt(RND.nextDouble()) * stemR * 1.4;
                Particles.add(ParticleTypes.FLAME, b.x + Math.cos(a) * d, b.y + RND.nextDouble() * 14.0 * S,
                        b.z + Math.sin(a) * d, 0.0, 0.18, 0.0);
            }
        }

        // Base dust spreading out around the foot of the stem.
        if (age < 220.0) {
            // The base widens by 0.12 * S per cloud tick.
            final double baseR = stemR * 2.2 + age * 0.12 * S;
            final int n = count(10.0, 1.0);
            for (int i = 0; i < n; i++) {
                final double a = RND.nextDouble() * Math.PI * 2.0;
                final double d = baseR * Math.sqrt(RND.nextDouble());
                final double size = (6.0 + RND.nextDouble() * 5.0) * ps * S;
                Particles.puff(b.x + Math.cos(a) * d, b.y + size * 0.4 + RND.nextDouble() * 6.0 * S,
                        b.z + Math.sin(a) * d, size);
            }

            final int n1 = count(3.0, near);
            for (int i = 0; i < n1; i++) {
                final double a = RND.nextDouble() * Math.PI * 2.0;
                final double d = baseR * Math.sqrt(RND.nextDouble());
                Particles.add(ParticleTypes.CAMPFIRE_COSY_SMOKE, b.x + Math.cos(a) * d,
                        b.y + RND.nextDouble() * 5.0 * S, b.z + Math.sin(a) * d,
                        Math.cos(a) * 0.05, 0.05, Math.sin(a) * 0.05);
            }
        }

        // Stem puffs along the full height, widest at the base.
        final int n = count(16.0, feed);
        for (int i = 0; i < n; i++) {
            final double t = RND.nextDouble();
            stemPuff(b, t, height, stemR, ps);
        }

        // Extra, slightly narrower puffs in the top 15% of the stem, where it meets the cap.
        final int n1 = count(8.0, feed);
        for (int i = 0; i < n1; i++) {
            stemPuff(b, 0.85 + 0.15 * RND.nextDouble(), height, stemR * 0.85, ps);
        }
        final int n2 = count(7.0, feed * near);
        for (int i = 0; i < n2; i++) {
            final double t = RND.nextDouble();
            final double a = RND.nextDouble() * Math.PI * 2.0;
            // Rising signal smoke inside the stem, flared toward the base.
            final double rad = stemR * (1.0 + 1.6 * Math.pow(1.0 - t, 4.0)) * Math.sqrt(RND.nextDouble());
            Particles.add(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, b.x + Math.cos(a) * rad, b.y + t * height,
                    b.z + Math.sin(a) * rad, 0.0, 0.25 + RND.nextDouble() * 0.2, 0.0);
        }

        final int n3 = count(10.0, feed * near);
        for (int i = 0; i < n3; i++) {
            final double t = RND.nextDouble();
            final double a = RND.nextDouble() * Math.PI * 2.0;
            final double rad = stemR * (1.0 + 1.6 * Math.pow(1.0 - t, 4.0)) * Math.sqrt(RND.nextDouble());
            Particles.add(ParticleTypes.LARGE_SMOKE, b.x + Math.cos(a) * rad, b.y + t * height, b.z + Math.sin(a) * rad, 0.0, 0.12 + RND.nextDouble() * 0.1, 0.0);
        }

        // Cap: puffs through the whole cap volume.
        final int n4 = count(14.0, feed);
        for (int i = 0; i < n4; i++) {
            capPuff(b, capR, capY, 0.0, 1.0, 0.20 + 0.14 * RND.nextDouble(), ps);
        }

        // Billows in the outer shell of the cap.
        final int n5 = count(10.0, feed);
        for (int i = 0; i < n5; i++) {
            capPuff(b, capR, capY, 0.8, 1.0, 0.18 + 0.12 * RND.nextDouble(), ps);
        }

        // Interior smoke so the cap reads as a solid mass.
        final int n6 = count(14.0, feed * near);
        for (int i = 0; i < n6; i++) {
            final double[] q = inCap(capR, capY, 0.0, 1.0);
            Particles.add(ParticleTypes.LARGE_SMOKE, b.x + q[0], q[1], b.z + q[2], 0.0, 0.05, 0.0);
        }

        final int n7 = count(4.0, feed * near);
        for (int i = 0; i < n7; i++) {
            final double[] q = inCap(capR, capY, 0.5, 1.0);
            Particles.add(ParticleTypes.CAMPFIRE_COSY_SMOKE, b.x + q[0], q[1], b.z + q[2], 0.0, 0.06, 0.0);
        }

        // Rolled rim: puffs on a torus hugging the underside of the cap.
        final int n8 = count(8.0, feed);
        for (int i = 0; i < n8; i++) {
            rimPuff(b, capR, capY, ps);
        }

        // Early flames in the inner 70% of the cap.
        if (age < 130.0) {
            final int n9 = count(18.0, near);
            for (int i = 0; i < n9; i++) {
                final double[] q = inCap(capR, capY, 0.0, 0.7);
                Particles.add(ParticleTypes.FLAME, b.x + q[0], q[1], b.z + q[2], 0.0, 0.03, 0.0);
            }
        }
    }

    /** One stem puff at height fraction {@code t}: the stem flares near the base and puffs are larger lower down. */
    private static void stemPuff(final Blast b, final double t, final double height, final double stemR, final double ps) {
        // 2.8x wider at the base, 1x at the top.
        final double flare = 1.0 + 1.8 * Math.pow(1.0 - t, 4.0);
        final double rad = stemR * flare * 0.9 * Math.sqrt(RND.nextDouble());
        final double a = RND.nextDouble() * Math.PI * 2.0;
        final double size = stemR * (0.6 + 0.3 * RND.nextDouble()) * (0.8 + 0.6 * (1.0 - t) * (1.0 - t)) * ps;
        Particles.puff(b.x + Math.cos(a) * rad, b.y + t * height, b.z + Math.sin(a) * rad, size);
    }

    /**
     * A random point in the cap ellipsoid (vertically squashed to 0.55) between the {@code inner}
     * and {@code outer} radius fractions; x and z are offsets, y is absolute.
     */
    private static double[] inCap(final double capR, final double capY, final double inner, final double outer) {
        final double theta = RND.nextDouble() * Math.PI * 2.0;
        final double cosPhi = RND.nextDouble() * 2.0 - 1.0;
        final double sinPhi = Math.sqrt(1.0 - cosPhi * cosPhi);
        final double lo = inner * inner * inner, hi = outer * outer * outer;
        // Drawing uniformly between the cubed bounds makes points even by volume between the two
        // shells. With inner 0.8, lo is 0.512.
        final double shell = Math.cbrt(lo + (hi - lo) * RND.nextDouble());
        // The vertical offset is squashed to 0.55 of the radius.
        return new double[]{capR * shell * sinPhi * Math.cos(theta), capY + capR * 0.55 * shell * cosPhi,
                capR * shell * sinPhi * Math.sin(theta)};
    }

    private static void capPuff(final Blast b, final double capR, final double capY,
            final double inner, final double outer, final double sizeFrac, final double ps) {
        final double[] q = inCap(capR, capY, inner, outer);
        Particles.puff(b.x + q[0], q[1], b.z + q[2], capR * sizeFrac * ps);
    }

    /** A puff on a torus (theta around the cap, phi around the tube) hugging the cap's underside rim. */
    private static void rimPuff(final Blast b, final double capR, final double capY, final double ps) {
        final double theta = RND.nextDouble() * Math.PI * 2.0; // around the cap
        final double phi = RND.nextDouble() * Math.PI * 2.0;   // around the tube
        // Tube centre at 0.74 capR, reaching out to 1.01 capR. Vertically the tube spans 0.22 capR
        // around a level 0.30 capR below capY.
        final double rho = capR * 0.74 + capR * 0.27 * Math.cos(phi);
        final double y = capY - capR * 0.30 + capR * 0.22 * Math.sin(phi);
        final double sizeCloud = capR * (0.16 + 0.10 * RND.nextDouble()) * ps;
        Particles.puff(b.x + Math.cos(theta) * rho, y, b.z + Math.sin(theta) * rho,
                sizeCloud);
    }

    /** Smoothstep: {@code t * t * (3 - 2t)}. */
    private static double smooth(final double t) {
        // Expects 0..1; callers keep it there with Math.min. 0.5 maps to 0.5 and 0.25 to about
        // 0.156.
        return t * t * (3.0 - 2.0 * t);
    }

}
