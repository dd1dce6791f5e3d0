/*
 * Checks the mod's behaviour end to end, one test per job, each in a fresh Host. The tests place
 * blocks and entities, drive the player's clicks and uses, and advance server and client by exact
 * tick counts. They then assert on blocks, health and effects, fuses, forced chunks, and the chat,
 * sounds and decoded payloads sent to the player. Expected damage, durations and launch speeds
 * come from the mod's own TntConfig, ShockwaveProfile and Launch, so the tests check where and
 * when those are applied.
 */
package com.example.superhypertnt;

import static org.junit.jupiter.api.Assertions.*;

import com.example.superhypertnt.block.HyperTntBlock;
import com.example.superhypertnt.block.SuperTntBlock;
import com.example.superhypertnt.entity.PrimedHyperTnt;
import com.example.superhypertnt.entity.PrimedSuperTnt;
import com.example.superhypertnt.logic.Launch;
import com.example.superhypertnt.logic.ShockwaveManager;
import com.example.superhypertnt.logic.ShockwaveProfile;
import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.BlastPayload;
import com.example.superhypertnt.net.FogPayload;
import com.example.superhypertnt.net.FxPayload;
import com.example.superhypertnt.net.HyperPayload;
import com.example.superhypertnt.net.ImpactPayload;
import com.example.superhypertnt.net.SyncPayload;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** One test a job of ../shared/JOBS.md, driven from the mod's starts through the host stand-in. */
class JobsTest {
    /**
     * At the first free y, so blocks placed here stand on the top layer.
     */
    private static final BlockPos ORIGIN = new BlockPos(0, Host.GROUND, 0);

    /**
     * Searches 3 blocks either way of the origin in x and z, from y -80 to 0. It asserts exactly
     * one entity of the class is there, so an ignition that spawned none or two fails here.
     */
    private static <T extends PrimedTnt> T primed(Host host, Class<T> type) {
        List<T> found = host.level.getEntitiesOfClass(type, new AABB(-3, -80, -3, 3, 0, 3));
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static Block block(Host host, int x, int y, int z) {
        return host.level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /**
     * Checks that each of the four blocks has an item under the same id, and that the four part
     * items and the remote exist. The remote must stack to 1. The component, both entity types,
     * all six clientbound payload codecs and the creative tab with its nine items in fixed order
     * must be registered.
     */
    @Test
    void j1TheModLoadsWithEverythingRegistered() {
        try (Host host = new Host(32, 0.5, 0.5)) {
            for (String name : List.of("super_tnt", "hyper_tnt", "gunpowder_block", "pressed_gunpowder_block")) {
                Block block = BuiltInRegistries.BLOCK.getValue(SuperHyperTnt.id(name));
                assertNotNull(block, name);
                assertSame(block.asItem(), BuiltInRegistries.ITEM.getValue(SuperHyperTnt.id(name)), name);
            }
            assertInstanceOf(SuperTntBlock.class, ModBlocks.SUPER_TNT);
            assertInstanceOf(HyperTntBlock.class, ModBlocks.HYPER_TNT);
            for (String name : List.of("small_tnt_core", "small_tnt_casing", "hyper_tnt_core", "hyper_tnt_casing")) {
                assertNotNull(BuiltInRegistries.ITEM.getValue(SuperHyperTnt.id(name)), name);
            }
            assertEquals(1, new ItemStack(BuiltInRegistries.ITEM.getValue(SuperHyperTnt.id("explosion_remote"))).getMaxStackSize());
            assertSame(ModComponents.LINKED_TNT, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(SuperHyperTnt.id("linked_tnt")));
            assertSame(ModEntities.PRIMED_SUPER_TNT, BuiltInRegistries.ENTITY_TYPE.getValue(SuperHyperTnt.id("primed_super_tnt")));
            assertSame(ModEntities.PRIMED_HYPER_TNT, BuiltInRegistries.ENTITY_TYPE.getValue(SuperHyperTnt.id("primed_hyper_tnt")));
            for (var id : List.of(FxPayload.ID, FogPayload.ID, ImpactPayload.ID, BlastPayload.ID, SyncPayload.ID, HyperPayload.ID)) {
                assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(id), id.toString());
            }

            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SuperHyperTnt.id("super_hyper_tnt"));
            assertEquals("Super Hyper TNT", tab.getDisplayName().getString());
            assertEquals(List.of(ModBlocks.SUPER_TNT.asItem(), ModItems.EXPLOSION_REMOTE, ModBlocks.GUNPOWDER_BLOCK.asItem(),
                    ModBlocks.PRESSED_GUNPOWDER_BLOCK.asItem(), ModItems.SMALL_TNT_CASING, ModItems.SMALL_TNT_CORE,
                    ModItems.HYPER_TNT_CASING, ModItems.HYPER_TNT_CORE, ModBlocks.HYPER_TNT.asItem()),
                    tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
            assertSame(ModBlocks.SUPER_TNT.asItem(), tab.getIconItem().getItem());

            // A lookup with no translation returns the key itself, so these inequalities show both
            // the plain and the .player death message of the shockwave damage type are translated.
            String death = "death.attack." + host.server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                    .getOrThrow(ShockwaveManager.SHOCKWAVE).value().msgId();
            assertNotEquals(death, Component.translatable(death).getString());
            assertNotEquals(death + ".player", Component.translatable(death + ".player").getString());

            for (EntityType<?> type : List.of(ModEntities.PRIMED_SUPER_TNT, ModEntities.PRIMED_HYPER_TNT)) {
                assertInstanceOf(TntRenderer.class, EntityRendererRegistry.get(type).create(new EntityRendererProvider.Context()));
            }
            // Comparing the key set as a list also checks the order: remote_hud before
            // destruction_fx.
            assertEquals(List.of(SuperHyperTnt.id("remote_hud"), SuperHyperTnt.id("destruction_fx")),
                    List.copyOf(HudElementRegistry.elements().keySet()));
        }
    }

    /**
     * Measured from the Super TNT at the origin, the layout is: the player 60 blocks south, a pig
     * at 48, and a poppy at 80. A 10 by 10 sand patch at x 60 to 69 replaces the top layer.
     */
    @Test
    void j2SuperTntLitWithFlintAndSteelCountsDownAndBlowsUp() {
        try (Host host = new Host(96, 0.5, 60.5)) {
            Pig pig = host.pig(0.5, 48.5);
            host.level.setBlock(new BlockPos(0, Host.GROUND, 80), Blocks.POPPY.defaultBlockState(), 3);
            for (int x = 60; x < 70; x++) for (int z = -5; z < 5; z++) {
                host.level.setBlock(new BlockPos(x, Host.GROUND - 1, z), Blocks.SAND.defaultBlockState(), 3);
            }
            host.level.setBlock(ORIGIN, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
            host.click(ORIGIN, new ItemStack(Items.FLINT_AND_STEEL));

            // Lighting swaps the block for one primed entity centred on x and z with a 500-tick
            // fuse, and the first sound played is the priming one.
            assertTrue(host.level.getBlockState(ORIGIN).isAir());
            PrimedSuperTnt tnt = primed(host, PrimedSuperTnt.class);
            assertEquals(500, tnt.getFuse());
            assertEquals(0.5, tnt.getX());
            assertEquals(0.5, tnt.getZ());
            assertEquals("entity.tnt.primed", host.level.getPlayedSounds().get(0).sound().location().getPath());

            // One tick short of the fuse nothing has gone off. By then the countdown has sent
            // exactly one blackout, one text and one shake payload, plus one impact payload, 11
            // note block beeps and at least 50 fog updates.
            host.tick(499);
            assertFalse(tnt.isRemoved());
            assertEquals(20.0F, pig.getHealth());
            // The shake strength is lerp(1.2, 0.1, t) with t = distance / 75. The player is about
            // 60.0 blocks from the point half a block above the origin, so t is about 0.8.
            assertEquals(List.of(FxPayload.blackout(40), FxPayload.text(40), FxPayload.shake(TntConfig.lerp(1.2, 0.1,
                    host.player.position().distanceTo(new Vec3(0.5, Host.GROUND + 0.5, 0.5)) / 75.0), 20, 20)),
                    host.payloads(FxPayload.class));
            assertEquals(1, host.payloads(ImpactPayload.class).size());
            assertEquals(11, host.heard().stream().filter("block.note_block.bit"::equals).count());
            assertTrue(host.payloads(FogPayload.class).size() >= 50);

            host.tick(1);
            assertTrue(tnt.isRemoved());
            // On the explosion tick the last fog payload carries elapsed -1. At that moment the
            // pig has taken only the blast damage for 48 blocks.
            assertEquals(-1, host.payloads(FogPayload.class).get(host.payloads(FogPayload.class).size() - 1).elapsed());
            assertEquals(new BlastPayload(0.5, Host.GROUND + 0.5, 0.5, 1.0F, 150, 1.0F, 30, 25), host.payloads(BlastPayload.class).get(0));
            assertEquals(20.0F - TntConfig.blastDamage(48.0), pig.getHealth(), 0.01F);
            // Cut over several ticks: the crater has not reached 20 blocks out yet.
            assertSame(Blocks.GRASS_BLOCK, block(host, 20, Host.GROUND - 1, 0));

            // 160 ticks later the crater is done. Ground 20 blocks out and every block down to y
            // -63 at the centre are gone, bedrock at -64 stays, and some blackstone lies in the 85
            // by 85 box below ground level.
            host.tick(160);
            assertTrue(host.level.getBlockState(new BlockPos(20, Host.GROUND - 1, 0)).isAir());
            assertTrue(host.level.getBlockState(new BlockPos(0, -63, 0)).isAir());
            assertSame(Blocks.BEDROCK, block(host, 0, -64, 0));
            int blackstone = 0;
            for (int x = -42; x <= 42; x++) for (int z = -42; z <= 42; z++) for (int y = -63; y < Host.GROUND; y++) {
                if (block(host, x, y, z) == Blocks.BLACKSTONE) blackstone++;
            }
            assertTrue(blackstone > 0);
            // At 45 blocks south the top layer is coarse dirt, at 55 it is plain dirt, and the
            // poppy at 80 is gone.
            assertSame(Blocks.COARSE_DIRT, block(host, 0, Host.GROUND - 1, 45));
            assertSame(Blocks.DIRT, block(host, 0, Host.GROUND - 1, 55));
            assertTrue(host.level.getBlockState(new BlockPos(0, Host.GROUND, 80)).isAir());
            // The sand patch has been thrown up as falling sand, each block rising at 0.45 or
            // faster.
            List<FallingBlockEntity> sand = host.level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(55, -60, -10, 75, 0, 10));
            assertFalse(sand.isEmpty());
            for (FallingBlockEntity thrown : sand) {
                assertSame(Blocks.SAND, thrown.getBlockState().getBlock());
                assertTrue(thrown.getDeltaMovement().y >= 0.45);
            }

            // The pig has taken blast plus shockwave damage for 48 blocks and has 300 ticks of
            // nausea. The player at 60 has taken the shockwave damage only.
            assertEquals(20.0F - TntConfig.blastDamage(48.0) - ShockwaveProfile.SUPER.damage(48.0), pig.getHealth(), 0.01F);
            assertEquals(300, pig.getEffect(MobEffects.NAUSEA).getDuration());
            assertEquals(20.0F - ShockwaveProfile.SUPER.damage(60.0), host.player.getHealth(), 0.01F);
            assertTrue(host.payloads(FxPayload.class).stream().anyMatch(p -> p.kind() == FxPayload.FLASH));
            assertTrue(host.heard().contains("entity.warden.sonic_boom"));
        }
    }

    /**
     * Flint and steel only earns a chat line: the block stays and nothing spawns. A remote click
     * lights it with an 1800-tick fuse and stores the entity's UUID string in the remote.
     */
    @Test
    void j3HyperTntOnlyGoesOffThroughTheRemote() {
        try (Host host = new Host(48, 0.5, 20.5)) {
            host.level.setBlock(ORIGIN, ModBlocks.HYPER_TNT.defaultBlockState(), 3);
            host.click(ORIGIN, new ItemStack(Items.FLINT_AND_STEEL));
            assertEquals(List.of("Hyper TNT can only be set off with an Explosion Remote."), host.chat());
            assertSame(ModBlocks.HYPER_TNT, block(host, 0, Host.GROUND, 0));
            assertTrue(host.level.getEntitiesOfClass(PrimedTnt.class, new AABB(-3, -80, -3, 3, 0, 3)).isEmpty());

            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            host.click(ORIGIN, remote);
            PrimedHyperTnt tnt = primed(host, PrimedHyperTnt.class);
            assertEquals(1800, tnt.getFuse());
            assertEquals(tnt.getUUID().toString(), remote.get(ModComponents.LINKED_TNT));

            // The first use freezes the fuse through 20 ticks, and the second sets it to 80.
            host.tick(5);
            host.use(remote);
            int frozen = tnt.getFuse();
            host.tick(20);
            assertEquals(frozen, tnt.getFuse());
            host.use(remote);
            assertEquals(80, tnt.getFuse());

            Pig near = host.pig(0.5, 90.5);
            Pig far = host.pig(0.5, 1100.5);
            // After those 80 ticks several things hold. The last Hyper payload is END, and one
            // STATE payload carried fuse 80. The near pig is removed and the player 20 blocks away
            // is dead. The blast payload gives radius 1250 and crater radius 200.
            host.tick(80);
            assertTrue(tnt.isRemoved());
            List<HyperPayload> hyper = host.payloads(HyperPayload.class);
            assertEquals(HyperPayload.END, hyper.get(hyper.size() - 1).kind());
            assertTrue(hyper.stream().anyMatch(p -> p.kind() == HyperPayload.STATE && p.fuse() == 80));
            assertTrue(near.isRemoved());
            assertEquals(0.0F, host.player.getHealth());
            BlastPayload blast = host.payloads(BlastPayload.class).get(0);
            assertEquals(1250, blast.radius());
            assertEquals(200, blast.craterRadius());

            host.tick(120);
            assertTrue(host.level.getBlockState(new BlockPos(0, Host.GROUND - 12, 0)).isAir());
            assertTrue(host.level.getBlockState(new BlockPos(40, Host.GROUND - 1, 0)).isAir());
            assertSame(Blocks.BEDROCK, block(host, 0, -64, 0));

            // 650 ticks after the blast the far pig is checked. Its distance d is taken from (0.5,
            // -50, 0.5). Wither lasts lerp(12000, 1200, t) ticks with t = (d - 600) / 650, about
            // 0.77 for d near 1100.
            host.tick(450);
            double d = far.getBoundingBox().getCenter().distanceTo(Vec3.atCenterOf(ORIGIN.above()).add(0, -0.5, 0));
            assertEquals(20.0F - ShockwaveProfile.HYPER.damage(d), far.getHealth(), 0.01F);
            assertEquals((int) TntConfig.lerp(12000, 1200, (d - 600.0) / 650.0), far.getEffect(MobEffects.WITHER).getDuration());
        }
    }

    /**
     * The remote lights vanilla TNT as plain PrimedTnt with the vanilla 80-tick fuse, and links to
     * it.
     */
    @Test
    void j4TheRemoteLightsFreezesAndFiresVanillaTnt() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            host.level.setBlock(ORIGIN, Blocks.TNT.defaultBlockState(), 3);
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            host.click(ORIGIN, remote);
            PrimedTnt tnt = primed(host, PrimedTnt.class);
            assertFalse(tnt instanceof PrimedSuperTnt);
            assertEquals(80, tnt.getFuse());
            assertEquals(tnt.getUUID().toString(), remote.get(ModComponents.LINKED_TNT));

            host.tick(5);
            // interactOn uses the held remote on the entity. The first call, 5 ticks in, freezes
            // the fuse at 75 and shows electric sparks. The second sets it to 1, so it goes off on
            // the next tick.
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            host.tick(20);
            assertEquals(75, tnt.getFuse());
            assertTrue(host.level.getParticleCount(ParticleTypes.ELECTRIC_SPARK) > 0);

            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            assertEquals(1, tnt.getFuse());
            Pig pig = host.pig(tnt.getX() + 5, tnt.getZ());
            host.tick(1);
            assertTrue(tnt.isRemoved());
            host.tick(30);
            // 30 ticks after, the pig 5 blocks east must have lost exactly the normal shockwave
            // damage at its centre-to-centre distance.
            double d = pig.getBoundingBox().getCenter().distanceTo(tnt.getBoundingBox().getCenter());
            assertEquals(20.0F - ShockwaveProfile.NORMAL.damage(d), pig.getHealth(), 1.0E-4F);
        }
    }

    /**
     * A vanilla TNT left to burn out a 3-tick fuse sends a normal shockwave. The pig 5 blocks east
     * is hit, the poppy 3 blocks south breaks and the leaves 3 blocks north stay.
     */
    @Test
    void j5AVanillaTntThatBurnsOutSendsANormalShockwave() {
        try (Host host = new Host(32, 0.5, 20.5)) {
            PrimedTnt tnt = new PrimedTnt(EntityType.TNT, host.level);
            tnt.setPos(0.5, Host.GROUND, 0.5);
            tnt.setFuse(3);
            host.level.addFreshEntity(tnt);
            Pig pig = host.pig(5.5, 0.5);
            host.level.setBlock(new BlockPos(0, Host.GROUND, 3), Blocks.POPPY.defaultBlockState(), 3);
            host.level.setBlock(new BlockPos(0, Host.GROUND, -3), Blocks.OAK_LEAVES.defaultBlockState(), 3);

            host.tick(3);
            assertTrue(tnt.isRemoved());
            host.tick(30);
            double d = pig.getBoundingBox().getCenter().distanceTo(tnt.getBoundingBox().getCenter());
            assertEquals(20.0F - ShockwaveProfile.NORMAL.damage(d), pig.getHealth(), 1.0E-4F);
            // Launch.solve turns the wave's up and away values at the pig's distance into a
            // velocity, index 0 vertical and index 1 horizontal. The pig is due east, so the
            // horizontal part shows on x.
            double[] v = Launch.solve(ShockwaveProfile.NORMAL.up(d), ShockwaveProfile.NORMAL.away(d));
            assertEquals(v[0], pig.getDeltaMovement().y, 1.0E-9);
            assertEquals(v[1], pig.getDeltaMovement().x, 1.0E-3);
            assertTrue(host.level.getBlockState(new BlockPos(0, Host.GROUND, 3)).isAir());
            assertSame(Blocks.OAK_LEAVES, block(host, 0, Host.GROUND, -3));

            // Hit once per wave; a TNT unloaded with fuse left, or a primed super TNT, starts none.
            float once = pig.getHealth();
            // The vanilla TNT keeps its default fuse and the super one has fuse 0. Both stand 2
            // blocks from the pig and are discarded right after being added.
            PrimedTnt unloaded = new PrimedTnt(EntityType.TNT, host.level);
            unloaded.setPos(5.5, Host.GROUND, 2.5);
            host.level.addFreshEntity(unloaded);
            unloaded.discard();
            PrimedSuperTnt superTnt = new PrimedSuperTnt(ModEntities.PRIMED_SUPER_TNT, host.level);
            superTnt.setPos(5.5, Host.GROUND, 2.5);
            superTnt.setFuse(0);
            host.level.addFreshEntity(superTnt);
            superTnt.discard();
            host.tick(100);
            assertEquals(once, pig.getHealth());
        }
    }

    @Test
    void j6TheRemoteInTheHandFreezesDetonatesAndReleases() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            host.player.setItemInHand(InteractionHand.MAIN_HAND, remote);
            // With no link, a use only sends the not-linked chat line.
            host.use(remote);
            assertEquals(List.of("Explosion Remote: not linked. Right-click a TNT with it first."), host.chat());

            host.level.setBlock(ORIGIN, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
            host.tick(5);
            // After the click links it, the first use freezes the fuse at 495 (500 - 5). A second
            // use in the same tick does nothing.
            host.click(ORIGIN, remote);
            PrimedSuperTnt tnt = primed(host, PrimedSuperTnt.class);
            host.tick(5);
            host.use(remote);
            host.use(remote); // within 5 ticks: ignored
            host.tick(10);
            assertFalse(tnt.isRemoved());
            assertEquals(495, tnt.getFuse());

            // A sneaking use clears the link, but the fuse stays frozen at 495.
            host.player.setShiftKeyDown(true);
            host.use(remote);
            host.player.setShiftKeyDown(false);
            assertNull(remote.get(ModComponents.LINKED_TNT));
            host.tick(10);
            assertEquals(495, tnt.getFuse());

            host.player.interactOn(tnt, InteractionHand.MAIN_HAND); // re-link only: frozen by another link
            assertFalse(tnt.isRemoved());
            host.tick(5);
            // After re-linking, one use detonates the frozen TNT at once.
            host.use(remote);
            assertTrue(tnt.isRemoved());

            // Two later uses come 5 ticks apart. The first reports the TNT is gone, and the second
            // reports not linked, so the stale link was dropped.
            host.tick(5);
            host.use(remote);
            host.tick(5);
            host.use(remote);
            assertEquals(List.of("Explosion Remote: not linked. Right-click a TNT with it first.",
                    "Explosion Remote: its TNT no longer exists. Right-click another TNT with it.",
                    "Explosion Remote: not linked. Right-click a TNT with it first."), host.chat());
        }
    }

    /**
     * Linking sends one SyncPayload at once, and 10 ticks later there are 6 or 7. The last is
     * active, type 1, one player, at ground y, with fuse 490.
     */
    @Test
    void j7AHeldLinkedRemoteShowsTheHud() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            host.level.setBlock(ORIGIN, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            host.click(ORIGIN, remote);
            assertEquals(1, host.payloads(SyncPayload.class).size());
            host.tick(10);
            List<SyncPayload> sync = host.payloads(SyncPayload.class);
            assertTrue(sync.size() >= 6 && sync.size() <= 7, "at once, then every other tick: " + sync.size());
            SyncPayload last = sync.get(sync.size() - 1);
            assertTrue(last.active());
            assertEquals(1, last.typeId());
            assertEquals(1, last.players());
            assertEquals(Host.GROUND, last.by());
            assertEquals(490, last.fuse());

            // The HUD image is opaque at (380, 100), where the panel sits, and transparent at
            // (100, 180).
            BufferedImage hud = host.client.renderHud(DeltaTracker.ZERO);
            assertEquals(0xFF, hud.getRGB(380, 100) >>> 24, "the panel at the right edge");
            assertEquals(0, hud.getRGB(100, 180) >>> 24, "nothing on the left");

            // A remote in the off hand keeps the sync active. With both hands empty exactly one
            // inactive sync is sent, and the panel pixel turns transparent.
            host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            host.player.setItemInHand(InteractionHand.OFF_HAND, remote);
            host.tick(4);
            assertTrue(host.payloads(SyncPayload.class).get(host.payloads(SyncPayload.class).size() - 1).active());
            host.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            host.tick(4);
            assertEquals(1, host.payloads(SyncPayload.class).stream().filter(p -> !p.active()).count());
            assertEquals(0, host.client.renderHud(DeltaTracker.ZERO).getRGB(380, 100) >>> 24);
        }
    }

    @Test
    void j8TheClientDrawsTheScreenEffectsAndDropsThemOnDeath() {
        // Water is the top layer, and payloads go straight to the player without any TNT. The
        // particle check below also expects splash.
        try (Host host = new Host(64, 0.5, 0.5, Blocks.WATER)) {
            ServerPlayNetworking.send(host.player, FxPayload.blackout(40));
            host.tick(10);
            // After 10 ticks of a blackout the centre column is almost opaque, and the centre
            // pixel's blue channel is under 0x40.
            assertTrue(meanAlpha(host.client.renderHud(DeltaTracker.ZERO)) > 240);
            assertTrue((host.client.renderHud(DeltaTracker.ZERO).getRGB(320, 180) & 0xFF) < 0x40, "dark");

            float yaw = host.client.player.getYRot();
            ServerPlayNetworking.send(host.player, FxPayload.shake(2.0F, 0, 20));
            host.tick(2);
            assertNotEquals(yaw, host.client.player.getYRot());

            // A full flash turns the pixel at (320, 5) opaque white.
            ServerPlayNetworking.send(host.player, FxPayload.flash(1.0F, 10, 10));
            host.tick(1);
            assertEquals(0xFFFFFFFF, host.client.renderHud(DeltaTracker.ZERO).getRGB(320, 5));

            ServerPlayNetworking.send(host.player, new FogPayload(0.5, Host.GROUND, 0.5, 10, 480, 30));
            ServerPlayNetworking.send(host.player, new BlastPayload(0.5, Host.GROUND, 0.5, 1.0F, 150, 1.0F, 30, 25));
            host.tick(40);
            for (var type : List.of(ParticleTypes.WHITE_ASH, ParticleTypes.EXPLOSION, ParticleTypes.FLAME, ParticleTypes.SPLASH)) {
                assertTrue(host.client.level.getParticleCount(type) > 0, type.name());
            }

            // A Hyper STATE payload with fuse 100 covers the screen again. The player's death then
            // clears every overlay, dropping the mean alpha to 0.
            ServerPlayNetworking.send(host.player, HyperPayload.state(0.5, Host.GROUND, 0.5, 100, false));
            host.tick(1);
            assertTrue(meanAlpha(host.client.renderHud(DeltaTracker.ZERO)) > 240);

            host.player.hurtServer(host.level, host.level.damageSources().explosion(null, null), 100.0F);
            host.tick(1);
            assertEquals(0, meanAlpha(host.client.renderHud(DeltaTracker.ZERO)));
        }
    }

    /**
     * Averages the alpha, 0 to 255, of the middle column only. A column half opaque and half clear
     * gives about 127.
     */
    private static int meanAlpha(BufferedImage image) {
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) sum += image.getRGB(image.getWidth() / 2, y) >>> 24;
        return (int) (sum / image.getHeight());
    }

    /**
     * forced is read again after each step, so it is the level's live set. A lit Super TNT forces
     * 113 chunks after one tick. Adding a Hyper TNT 200 blocks east and discarding the super one
     * leaves 797.
     */
    @Test
    void j9ChunksStayForcedWhileTheirOwnersNeedThem() {
        try (Host host = new Host(32, 0.5, 0.5)) {
            var forced = host.level.getForcedChunks();
            host.level.setBlock(ORIGIN, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
            host.click(ORIGIN, new ItemStack(Items.FLINT_AND_STEEL));
            PrimedSuperTnt superTnt = primed(host, PrimedSuperTnt.class);
            host.tick(1);
            assertEquals(113, forced.size());

            PrimedHyperTnt hyper = HyperTntBlock.ignite(host.level, new BlockPos(200, Host.GROUND, 0));
            host.tick(1);
            var both = java.util.Set.copyOf(forced);
            superTnt.discard();
            assertEquals(797, forced.size());
            // Chunk 6, 0 is in both areas and stays forced, and every chunk still forced was
            // forced before.
            assertTrue(forced.contains(net.minecraft.world.level.ChunkPos.asLong(6, 0)), "shared chunk kept");
            assertTrue(both.containsAll(forced));

            // A normal shockwave 300 blocks west forces extra chunks while it runs and releases
            // them within 110 ticks. Discarding the Hyper TNT then leaves none.
            ShockwaveManager.start(host.level, new Vec3(-300.5, Host.GROUND, 0.5), ShockwaveProfile.NORMAL);
            host.tick(40);
            assertTrue(forced.size() > 797);
            host.tick(70);
            assertEquals(797, forced.size());
            hyper.discard();
            assertTrue(forced.isEmpty());
        }
    }

    /**
     * The first Host is closed by hand so forced chunks can be checked on both sides of close. The
     * block in the top layer 28 blocks east is then read from the old level while a second Host
     * runs 60 ticks, and it must not change.
     */
    @Test
    void j10StoppingTheServerDropsAllRunningWork() {
        ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
        Host first = new Host(64, 0.5, 40.5);
        first.level.setBlock(ORIGIN, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
        first.click(ORIGIN, new ItemStack(Items.FLINT_AND_STEEL));
        PrimedSuperTnt tnt = primed(first, PrimedSuperTnt.class);
        first.tick(5);
        first.player.interactOn(tnt, InteractionHand.MAIN_HAND);
        first.player.setItemInHand(InteractionHand.MAIN_HAND, remote);
        first.tick(5);
        first.use(remote); // the frozen super TNT goes off at once
        first.tick(2);
        // Two ticks after the detonation, work still holds chunks, and close releases all of them.
        assertFalse(first.level.getForcedChunks().isEmpty());
        first.close();
        assertTrue(first.level.getForcedChunks().isEmpty());
        BlockPos edge = new BlockPos(28, Host.GROUND - 1, 0);
        Block before = first.level.getBlockState(edge).getBlock();

        try (Host second = new Host(64, 0.5, 40.5)) {
            second.tick(60);
            assertSame(before, first.level.getBlockState(edge).getBlock());
            assertTrue(second.level.getForcedChunks().isEmpty());
        }
    }
}
