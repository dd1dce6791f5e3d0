package com.example.superhypertnt.logic;

import com.example.superhypertnt.SuperHyperTnt;
import com.example.superhypertnt.net.FxPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Drives every shockwave. A wave is a radius that grows each tick at its profile's speed.
 * Each tick it:
 *
 *  - hits any new entity inside the shell band (damage, launch, and profile effects),
 *  - converts blocks on a precomputed sphere up to the current radius (profiles using the
 *    terrain sphere only),
 *  - and processes the ground-level annulus between the previous and current radius:
 *    foliage stripping, surface terrain changes and tossed sand.
 *
 * Entity knockback uses a ballistic launch solve for the profile's up/away values.
 */
public final class ShockwaveManager {
	/**
	 * Holds only static state and helpers, so it is never instantiated.
	 */
	private ShockwaveManager() {}

	public static final ResourceKey<DamageType> SHOCKWAVE = ResourceKey.create(
			Registries.DAMAGE_TYPE, SuperHyperTnt.id("shockwave"));

	private static final List<Wave> WAVES = new ArrayList<>();
	/**
	 * start() only queues the wave. A wave started while WAVES is being iterated, for example from
	 * inside a hit, cannot modify that list; it begins stepping on the next tick.
	 */
	private static final List<Wave> PENDING = new ArrayList<>();

	public static void start(ServerLevel level, Vec3 center, ShockwaveProfile profile) {
		PENDING.add(new Wave(level, center, profile));
	}

	public static void tick() {
		WAVES.addAll(PENDING);
		PENDING.clear();

		Iterator<Wave> it = WAVES.iterator();
		while (it.hasNext()) {
			if (it.next().step()) it.remove();
		}
	}

	/** Release any chunk tickets still held by active or pending waves and drop them. */
	public static void clear() {
		for (Wave wave : WAVES) {
			ChunkLoadingManager.releaseWave(wave.level, wave.id);
		}
		for (Wave wave : PENDING) {
			ChunkLoadingManager.releaseWave(wave.level, wave.id);
		}
		WAVES.clear();
		PENDING.clear();
	}
	private static final class Wave {
		private final ServerLevel level;
		private final UUID id = UUID.randomUUID();
		private final Vec3 c;
		private final BlockPos centerBlock;
		private final ShockwaveProfile profile;
		private final DamageSource source;
		private final Set<UUID> alreadyHit = new HashSet<>();
		/**
		 * Always the radius-50 sphere, whatever the profile's radius. terrainIndex carries
		 * progress through it across ticks.
		 */
		private final long[] terrainOffsets;
		private int terrainIndex;

		private double radius; // blast-sphere radius

		Wave(ServerLevel level, Vec3 center, ShockwaveProfile profile) {
			this.level = level;
			this.c = center;
			this.centerBlock = BlockPos.containing(center);
			this.profile = profile;
			this.source = new DamageSource(level.registryAccess()
					.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(SHOCKWAVE));
			this.terrainOffsets = profile.usesTerrainSphere() ? SphereOffsets.get(50) : null;
		}

		/** @return true when the wave has consumed its profile radius. */
		boolean step() {
			double prev = radius;
			radius += profile.speed;
			// The last step is capped at the profile radius. With speed 3 and radius 10, r goes 3,
			// 6, 9, 10 and the fourth step finishes.
			double r = Math.min(radius, profile.radius);
			ChunkLoadingManager.updateWave(level, id, c, prev, r);

			// --- entity pass: the expanding shell band ---
			AABB box = new AABB(c, c).inflate(r);
			for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
				if (e.isRemoved() || e.isSpectator() || alreadyHit.contains(e.getUUID())) continue;
				if (!profile.heavy && (e instanceof ItemEntity || e instanceof ExperienceOrb)) continue;
				double d = e.getBoundingBox().getCenter().distanceTo(c);
				// The 3-block margin catches entities that moved inward past the previous shell.
				// alreadyHit still limits each entity to one hit per wave.
				if (d > r || d < prev - 3) continue; // outside the band (minus overlap margin)
				alreadyHit.add(e.getUUID());
				hit(e, d);
			}

			if (profile.usesTerrainSphere()) terrainPass(r);
			surfacePass(prev, r);

			boolean finished = radius >= profile.radius;
			if (finished) ChunkLoadingManager.releaseWave(level, id);
			return finished;
		}

		private void hit(Entity e, double d) {
			float damage = profile.damage(d);
			if (damage > 0) e.hurtServer(level, source, damage);
			// 0 at the centre, 1 at the profile radius.
			double t = d / profile.radius;
			// Checked after the damage, so an entity killed by the hit is not launched.
			if (e instanceof LivingEntity living && living.isAlive()) {
				// v[0] is the vertical speed and v[1] the horizontal speed along the outward
				// direction.
				double[] v = Launch.solve(profile.up(d), profile.away(d));
				Vec3 pos = e.getBoundingBox().getCenter();
				double dx = pos.x - c.x, dz = pos.z - c.z;
				double len = Math.sqrt(dx * dx + dz * dz);
				if (len < 0.01) {
					double a = level.getRandom().nextDouble() * Math.PI * 2; // dead center
					dx = Math.cos(a); dz = Math.sin(a); len = 1;
				}
				e.setDeltaMovement((dx / len) * v[1], v[0], (dz / len) * v[1]);
				// A player's own motion is driven by its client, so the new velocity is sent
				// explicitly.
				if (e instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
				if (profile.heavy) living.addEffect(new MobEffectInstance(MobEffects.NAUSEA, TntConfig.NAUSEA_TICKS, 0));
				if (profile.hyper) living.addEffect(new MobEffectInstance(MobEffects.WITHER, radiationTicks(d), 0));
			}
			if (profile.heavy && e instanceof ServerPlayer sp && sp.isAlive()) {
				// Falloff keeps far-edge players gentler than point-blank players.
				ServerPlayNetworking.send(sp, FxPayload.clear()); // drop effects lingering from an earlier blast
				// Strength runs from 4.0 at t = 0 to 1.5 at t = 1. Duration runs from 160 to 60
				// ticks.
				float strength = TntConfig.lerp(TntConfig.SHOCK_SHAKE_CORE, TntConfig.SHOCK_SHAKE_EDGE, t);
				int dur = (int) TntConfig.lerp(160, 60, t);
				ServerPlayNetworking.send(sp, FxPayload.shake(strength, 0, dur));
				ServerPlayNetworking.send(sp, FxPayload.flash(
						TntConfig.lerp(TntConfig.FLASH_STRENGTH_CORE, TntConfig.FLASH_STRENGTH_EDGE, t),
						(int) TntConfig.lerp(TntConfig.FLASH_HOLD_CORE, TntConfig.FLASH_HOLD_EDGE, t),
						(int) TntConfig.lerp(TntConfig.FLASH_FADE_CORE, TntConfig.FLASH_FADE_EDGE, t)));
				Sfx.playTo(sp, "entity.warden.sonic_boom", 1.0f, 0.5f);
				Sfx.playTo(sp, "entity.generic.explode", 1.0f, TntConfig.lerp(0.5, 0.9, t));
				Sfx.playTo(sp, "block.amethyst_block.resonate", 1.5f, 2.0f);
			}
		}

		/** Wither duration: infinite (-1) within 600 blocks, then shrinking toward the edge. */
		private int radiationTicks(double d) {
			// Entities are hit only within the profile radius. With a radius of 600 or less, only
			// this branch is reached, and the division below never sees a zero denominator.
			if (d <= TntConfig.HYPER_WITHER_RADIUS) return -1;
			double t = (d - TntConfig.HYPER_WITHER_RADIUS) / (profile.radius - TntConfig.HYPER_WITHER_RADIUS);
			return (int) TntConfig.lerp(TntConfig.HYPER_WITHER_MID_TICKS, TntConfig.HYPER_WITHER_EDGE_TICKS, t);
		}

		/** Lift a sand block into the blast wind as a falling block. */
		private void throwSand(BlockPos pos, BlockState state) {
			FallingBlockEntity sand = FallingBlockEntity.fall(level, pos, state);
			sand.disableDrop(); // no item drop if it can't settle
			double dx = pos.getX() + 0.5 - c.x, dz = pos.getZ() + 0.5 - c.z;
			// The 0.1 floor avoids dividing by zero for a column at the centre.
			double len = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
			RandomSource rnd = level.getRandom();
			// Outward speed is 0.35 to 0.95, upward speed 0.45 to 1.15, plus up to ±0.1 sideways
			// jitter.
			double out = 0.35 + rnd.nextDouble() * 0.6;
			double up = 0.45 + rnd.nextDouble() * 0.7;
			sand.setDeltaMovement((dx / len) * out + (rnd.nextDouble() - 0.5) * 0.2, up,
					(dz / len) * out + (rnd.nextDouble() - 0.5) * 0.2);
		}

		// ---- terrain pass over sphere offsets, in order of distance ----

		private void terrainPass(double r) {
			if (terrainOffsets == null) return;
			double r2 = r * r;
			BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
			int processed = 0;
			// The offsets are sorted by distance, so the loop stops at the first one beyond r. The
			// 40,000 cap spreads large shells over several ticks, resuming from terrainIndex.
			while (terrainIndex < terrainOffsets.length && processed < 40_000
					&& SphereOffsets.distSq(terrainOffsets[terrainIndex]) < r2) {
				long k = terrainOffsets[terrainIndex++];
				processed++;
				pos.set(centerBlock.getX() + SphereOffsets.dx(k),
						centerBlock.getY() + SphereOffsets.dy(k),
						centerBlock.getZ() + SphereOffsets.dz(k));
				// Skipped offsets are still consumed and are not revisited.
				if (level.isOutsideBuildHeight(pos.getY()) || !level.hasChunkAt(pos)) continue;
				var state = level.getBlockState(pos);
				var changed = ShockwaveProfile.convertTerrain(state, Math.sqrt(SphereOffsets.distSq(k)));
				// These flags send the change to clients without triggering neighbour updates.
				if (changed != null) level.setBlock(pos, changed, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			}
		}

		// ---- ground-hugging annulus pass: foliage stripping and Heavy surface stripping ----

		private void surfacePass(double prev, double r) {
			// The radius reaches one block on the first step whose r is at least 1.
			if (r < 1) return; // nothing to do until the radius reaches one block
			BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
			double maxSq = profile.radius * profile.radius;
			double foliageSq = profile.foliageRadius * profile.foliageRadius;
			double sandSq = profile.sandRadius * profile.sandRadius;
			// Single-element arrays act as mutable counters inside the lambda.
			int[] sandBudget = {profile.sandPerTick};
			// Caps how many columns are processed per tick.
			int[] columns = {0};

			Annulus.forEach(prev, r, (ox, oz) -> {
				int x = centerBlock.getX() + ox, z = centerBlock.getZ() + oz;
				// Checked before the heightmap read, so unloaded chunks are not loaded.
				if (!level.hasChunk(x >> 4, z >> 4)) return;
				// The counter increments before the test. Columns past the cap are skipped, and
				// the next tick starts from a new annulus.
				if (++columns[0] > profile.maxColumnsPerTick) return;
				int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
				// The scan starts at the top non-air block and covers at least 14 blocks downward.
				int scanDepth = Math.max(TntConfig.FOLIAGE_SCAN_DEPTH, profile.terrainDepth);
				for (int y = top - 1; y >= top - scanDepth; y--) {
					if (level.isOutsideBuildHeight(y)) break;
					double dx = x + 0.5 - c.x, dy = y + 0.5 - c.y, dz = z + 0.5 - c.z;
					double dsq = dx * dx + dy * dy + dz * dz;
					if (dsq > maxSq) continue;
					pos.set(x, y, z);
					var state = level.getBlockState(pos);
					if (state.isAir()) continue;
					BlockState replacement = null;
					if (dsq <= foliageSq && top - y <= TntConfig.FOLIAGE_SCAN_DEPTH && profile.breaksFoliage(state)) {
						// Waterlogged foliage leaves its fluid behind instead of air.
						replacement = state.getFluidState().isEmpty()
								? Blocks.AIR.defaultBlockState() : state.getFluidState().createLegacyBlock();
					} else if (profile.heavy && top - y <= profile.terrainDepth
							&& (replacement = profile.surfaceTerrain(state, Math.sqrt(dsq))) != null) {
						// When the surface block is removed, foliage resting on it is stripped
						// too.
						if (replacement.isAir()) {
							BlockPos abovePos = pos.above();
							BlockState above = level.getBlockState(abovePos);
							if (!above.isAir() && profile.breaksFoliage(above)) {
								level.setBlock(abovePos, above.getFluidState().isEmpty()
										? Blocks.AIR.defaultBlockState()
										: above.getFluidState().createLegacyBlock(),
										Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
							}
						}
					}
					else if (profile.heavy && sandBudget[0] > 0 && dsq < sandSq
							&& (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND))
							&& level.getBlockState(pos.above()).isAir()
							&& level.getRandom().nextFloat() < profile.sandChance) {
						throwSand(pos.immutable(), state);
						sandBudget[0]--;
						// This return exits the lambda, so the scan moves on to the next column.
						return; // the rest of this column is skipped once sand is thrown
					}
					else continue;
					level.setBlock(pos, replacement, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
				}
			});
		}
	}
}
