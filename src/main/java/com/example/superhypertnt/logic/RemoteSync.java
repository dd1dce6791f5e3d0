package com.example.superhypertnt.logic;

import com.example.superhypertnt.ModComponents;
import com.example.superhypertnt.ModItems;
import com.example.superhypertnt.block.HyperTntBlock;
import com.example.superhypertnt.block.SuperTntBlock;
import com.example.superhypertnt.entity.PrimedHyperTnt;
import com.example.superhypertnt.entity.PrimedSuperTnt;
import com.example.superhypertnt.net.SyncPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The Explosion Remote links one primed TNT and controls it from a distance: it can
 * Freeze it (pause the fuse) or Detonate it. This manager also streams a HUD snapshot
 * (type, state, area counts) to whoever holds a remote.
 */
public final class RemoteSync {
	/**
	 * Holds only static state and helpers, so it is never instantiated.
	 */
	private RemoteSync() {}

	/**
	 * Per-TNT remote state, shared by every remote that stores this TNT's UUID. frozenFuse and
	 * frozenAt only mean something while frozen is true.
	 */
	private static final class Link {
		final PrimedTnt tnt;
		boolean frozen;
		int frozenFuse;
		long frozenAt;
		int players;
		int mobs;
		Link(PrimedTnt tnt) { this.tnt = tnt; }
		boolean isSuper() { return tnt instanceof PrimedSuperTnt; }
		boolean isHyper() { return tnt instanceof PrimedHyperTnt; }
		/**
		 * HUD type code, matching the type argument of igniteAndSync: 2 = Hyper, 1 = Super, 0 =
		 * vanilla.
		 */
		int type() { return isHyper() ? 2 : (isSuper() ? 1 : 0); }
		/**
		 * Radius, in blocks, used only for the HUD player and mob counts.
		 */
		double radius() { return isHyper() ? 200 : (isSuper() ? 50 : 8); }
	}

	/**
	 * Keyed by the TNT entity's UUID, which is also what a remote stores as a string in
	 * LINKED_TNT.
	 */
	private static final Map<UUID, Link> LINKS = new HashMap<>();
	private static final Set<UUID> HUD_ON = new HashSet<>();
	private static final Map<UUID, Long> LAST_USE = new HashMap<>(); // per-player server-side rate limit

	/** True if this primed TNT is currently frozen by a remote. */
	public static boolean isFrozen(Entity e) {
		Link l = LINKS.get(e.getUUID());
		return l != null && l.frozen;
	}

	/** Reset link/HUD state. */
	public static void clear() {
		LINKS.clear();
		HUD_ON.clear();
		LAST_USE.clear();
	}

	/** Minimum gap (ticks) between two remote actions from one player — caps ignite/freeze/link spam. */
	private static final long RATE_LIMIT = 5;

	/**
	 * The timestamp is stored only when an action is allowed, so spamming does not extend the
	 * lockout. An action at tick 100 blocks ticks 101 to 104; tick 105 passes.
	 */
	private static boolean tooFast(ServerPlayer p, ServerLevel level) {
		long now = level.getGameTime();
		Long last = LAST_USE.get(p.getUUID());
		if (last != null && now - last < RATE_LIMIT) return true;
		LAST_USE.put(p.getUUID(), now);
		return false;
	}

	/**
	 * A missing or malformed stored string both count as unlinked.
	 */
	private static UUID linkedId(ItemStack remote) {
		String s = remote.get(ModComponents.LINKED_TNT);
		if (s == null) return null;
		try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
	}

	/** The link for this remote, or null if unlinked / the TNT is gone. */
	private static Link linkOf(ItemStack remote) {
		UUID id = linkedId(remote);
		Link l = id == null ? null : LINKS.get(id);
		return (l == null || l.tnt.isRemoved()) ? null : l;
	}

	/**
	 * Right-click on a TNT block with the remote: ignite it and link it.
	 * type: 2 = Hyper, 1 = Super, 0 = vanilla TNT.
	 */
	public static void igniteAndSync(ServerPlayer player, ServerLevel level, BlockPos pos, int type, ItemStack remote) {
		if (tooFast(player, level)) return;
		PrimedTnt created;
		if (type == 2) {
			created = HyperTntBlock.ignite(level, pos);
		} else if (type == 1) {
			created = SuperTntBlock.ignite(level, pos);
		} else {
			// Vanilla TNT — no block ignite() for this, so spawn it directly.
			@SuppressWarnings("unchecked")
			PrimedTnt vanilla = new PrimedTnt((EntityType<? extends PrimedTnt>) BuiltInRegistries.ENTITY_TYPE
					.get(Identifier.fromNamespaceAndPath("minecraft", "tnt")).orElseThrow().value(), level);
			vanilla.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
			vanilla.setFuse(80);
			double a = level.getRandom().nextDouble() * Math.PI * 2;
			vanilla.setDeltaMovement(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
			level.addFreshEntity(vanilla);
			Sfx.play(level, vanilla.getX(), vanilla.getY(), vanilla.getZ(), "entity.tnt.primed", 1f, 1f);
			created = vanilla;
		}
		// The block becomes air whether or not an entity was created.
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
		if (created != null) sync(player, created, remote);
	}

	/**
	 * Right-click on a TNT entity: link it and freeze it if it isn't frozen; if it is
	 * already the linked TNT and frozen, detonate it.
	 */
	public static void useOnTnt(ServerPlayer player, ServerLevel level, PrimedTnt tnt, ItemStack remote) {
		if (tooFast(player, level)) return;
		// Must be read before sync(), which overwrites the remote's stored UUID with this TNT's.
		boolean alreadyLinked = tnt.getUUID().equals(linkedId(remote));
		Link l = sync(player, tnt, remote);
		// A TNT that is frozen but was linked to a different remote is only re-linked, not
		// detonated.
		if (!l.frozen) freeze(l, level);      // first pick OR re-link -> freeze
		else if (alreadyLinked) detonate(l, level); // detonate only the TNT that's linked
	}

	/** Using the remote itself: shift = release the link, otherwise freeze, or detonate if already frozen. */
	public static void useRemote(ServerPlayer player, ServerLevel level, ItemStack remote) {
		if (tooFast(player, level)) return;
		// Only the remote's component is removed. The Link stays in LINKS, so a frozen TNT stays
		// frozen.
		if (player.isShiftKeyDown()) {                       // Deactivate: release the link
			remote.remove(ModComponents.LINKED_TNT);
			Sfx.playTo(player, "block.beacon.deactivate", 0.6f, 1.4f);
			return;
		}
		Link l = linkOf(remote);
		if (l == null) {
			boolean wasLinked = linkedId(remote) != null;
			// The stale UUID is dropped so the next use reports "not linked" instead.
			if (wasLinked) remote.remove(ModComponents.LINKED_TNT);
			player.sendSystemMessage(Component.literal(wasLinked
					? "Explosion Remote: its TNT no longer exists. Right-click another TNT with it."
					: "Explosion Remote: not linked. Right-click a TNT with it first."));
			return;
		}
		if (!(l.tnt.level() instanceof ServerLevel lv)) return;
		if (!l.frozen) freeze(l, lv);   // Freeze
		else detonate(l, lv);           // Detonate
	}

	private static Link sync(ServerPlayer player, PrimedTnt tnt, ItemStack remote) {
		// An existing Link is reused, so freeze state survives re-linking from another remote.
		Link l = LINKS.computeIfAbsent(tnt.getUUID(), id -> new Link(tnt));
		remote.set(ModComponents.LINKED_TNT, tnt.getUUID().toString());
		count(l);
		Sfx.playTo(player, "block.note_block.pling", 0.8f, 1.6f); // selection confirmed
		send(player, l); // immediate first push
		return l;
	}

	private static void freeze(Link l, ServerLevel level) {
		PrimedTnt tnt = l.tnt;
		// Returning here leaves frozen false, so the next use tries to freeze again.
		if (tnt instanceof PrimedHyperTnt h && h.isCommitted()) return; // a committed Hyper can't be frozen
		l.frozen = true;
		l.frozenFuse = tnt.getFuse();
		// Example: a fuse of 0 or 1 is frozen at 2. Types for which isSuper() is true keep their
		// fuse untouched here and in tick().
		if (!l.isSuper()) l.frozenFuse = Math.max(2, l.frozenFuse); // never freeze already-exploding
		l.frozenAt = level.getGameTime();
		if (!l.isSuper()) tnt.setFuse(l.frozenFuse); // pause: tick() keeps re-setting it while frozen
		// "disarmed" tone + sparkles so you can see WHICH TNT you froze
		Sfx.play(level, tnt.getX(), tnt.getY(), tnt.getZ(), "block.beacon.deactivate", 1.5f, 1.2f);
		level.sendParticles(ParticleTypes.ELECTRIC_SPARK, tnt.getX(), tnt.getY() + 0.5, tnt.getZ(),
				30, 0.5, 0.5, 0.5, 0.2);
	}

	private static void detonate(Link l, ServerLevel level) {
		// Hyper: starts its remote countdown (unless committed). Super: detonates now. Vanilla: fuse 1.
		PrimedTnt tnt = l.tnt;
		// A Hyper keeps its Link, so the HUD goes on tracking it during the countdown. Other types
		// are dropped from LINKS at once.
		if (tnt instanceof PrimedHyperTnt h) {
			if (h.isCommitted()) return;
			l.frozen = false;
			Sfx.play(level, tnt.getX(), tnt.getY(), tnt.getZ(), "block.beacon.power_select", 3f, 0.6f);
			h.startRemoteCountdown();
		} else {
			LINKS.remove(tnt.getUUID());
			Sfx.play(level, tnt.getX(), tnt.getY(), tnt.getZ(), "block.beacon.power_select", 1.5f, 0.8f);
			if (tnt instanceof PrimedSuperTnt s) s.detonateNow(level);
			else tnt.setFuse(1);
		}
	}

	/** Called each server tick: keep frozen fuses paused and stream HUD updates to remote holders. */
	public static void tick(MinecraftServer server) {
		// --- update linked TNTs ---
		Iterator<Link> it = LINKS.values().iterator();
		// The iterator's remove() is used so entries can be pruned during the loop without a
		// ConcurrentModificationException.
		while (it.hasNext()) {
			Link l = it.next();
			if (l.tnt.isRemoved()) { it.remove(); continue; } // gone (exploded, picked up, …)
			if (!(l.tnt.level() instanceof ServerLevel lv)) continue;
			if (l.frozen) {
				if (!l.isSuper()) l.tnt.setFuse(l.frozenFuse);   // latched while frozen
				// Every 5 game ticks, i.e. 4 times a second at 20 ticks per second.
				if (lv.getGameTime() % 5 == 0)                    // highlight: crackle on the frozen TNT
					lv.sendParticles(ParticleTypes.ELECTRIC_SPARK, l.tnt.getX(), l.tnt.getY() + 0.6, l.tnt.getZ(),
							3, 0.4, 0.4, 0.4, 0.05);
			}
			if (lv.getGameTime() % 10 == 0) count(l);            // refresh area counts ~2x/sec
		}

		// --- stream HUD snapshots to remote holders (and clear for non-holders) ---
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			ItemStack held = p.getMainHandItem();
			// The main hand takes priority; the off hand is checked only when the main hand holds
			// no remote.
			if (!held.is(ModItems.EXPLOSION_REMOTE)) held = p.getOffhandItem();
			Link l = held.is(ModItems.EXPLOSION_REMOTE) ? linkOf(held) : null;
			if (l == null) {
				// The inactive packet goes out once, when a player leaves HUD_ON, not every tick.
				if (HUD_ON.remove(p.getUUID()))
					ServerPlayNetworking.send(p, SyncPayload.inactive());
				continue;
			}
			// After the first push, update every other tick (~10 Hz).
			if (!HUD_ON.contains(p.getUUID()) || p.tickCount % 2 == 0) {
				HUD_ON.add(p.getUUID());
				send(p, l);
			}
		}
	}

	private static void count(Link l) {
		if (!(l.tnt.level() instanceof ServerLevel lv)) return;
		double r = l.radius();
		Vec3 c = l.tnt.position();
		int p = 0, m = 0;
		// The inflated box is a cube; the distance check trims it to a sphere. Distance runs from
		// the entity's position to the TNT's position.
		for (LivingEntity e : lv.getEntitiesOfClass(LivingEntity.class, l.tnt.getBoundingBox().inflate(r))) {
			if (e.isRemoved() || e.isSpectator() || e.position().distanceTo(c) > r) continue;
			if (e instanceof Player) p++; else m++;
		}
		l.players = p; l.mobs = m;
	}

	private static void send(ServerPlayer p, Link l) {
		PrimedTnt t = l.tnt;
		// Off a server level, now equals frozenAt, so frozenTicks reads 0.
		long now = t.level() instanceof ServerLevel lv ? lv.getGameTime() : l.frozenAt;
		int frozenTicks = l.frozen ? (int) Math.max(0, now - l.frozenAt) : 0;
		// Math.floor rather than a plain cast, so -0.5 maps to block -1 and not 0.
		ServerPlayNetworking.send(p, SyncPayload.of(l.type(), l.frozen, l.players, l.mobs,
				(int) Math.floor(t.getX()), (int) Math.floor(t.getY()), (int) Math.floor(t.getZ()),
				Math.max(0, t.getFuse()), frozenTicks));
	}
}
