/*
 * Mod entry point that registers content and client-bound packet types, then hooks server events
 * that drive the mod's managers. Each server tick advances destruction, shockwaves and remote sync
 * in that order. Using the explosion remote on primed TNT or on a TNT block routes to RemoteSync.
 * Primed TNT leaving a level releases chunk loading and may start a shockwave. Server start and
 * stop prepare and reset the managers' state.
 */
package com.example.superhypertnt;

import com.example.superhypertnt.entity.PrimedSuperTnt;
import com.example.superhypertnt.logic.ChunkLoadingManager;
import com.example.superhypertnt.logic.DestructionManager;
import com.example.superhypertnt.logic.RemoteSync;
import com.example.superhypertnt.logic.ShockwaveManager;
import com.example.superhypertnt.logic.ShockwaveProfile;
import com.example.superhypertnt.logic.SphereOffsets;
import com.example.superhypertnt.logic.TntConfig;
import com.example.superhypertnt.net.BlastPayload;
import com.example.superhypertnt.net.FogPayload;
import com.example.superhypertnt.net.FxPayload;
import com.example.superhypertnt.net.HyperPayload;
import com.example.superhypertnt.net.ImpactPayload;
import com.example.superhypertnt.net.SyncPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Blocks;

public class SuperHyperTnt implements ModInitializer {
    public static final String MOD_ID = "superhypertnt";

    /**
     * Builds an identifier in this mod's namespace, e.g. id("hyper_tnt_core") gives
     * superhypertnt:hyper_tnt_core.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Blocks and items are set up before the creative tab, whose contents refer to them.
        ModBlocks.init();
        ModComponents.init();
        ModItems.init();
        ModEntities.init();

        // Payload types must be registered before any is sent to a client; all six are
        // server-to-client during play.
        PayloadTypeRegistry.clientboundPlay().register(FxPayload.TYPE, FxPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FogPayload.TYPE, FogPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ImpactPayload.TYPE, ImpactPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BlastPayload.TYPE, BlastPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncPayload.TYPE, SyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HyperPayload.TYPE, HyperPayload.CODEC);

        ModCreativeTabs.init();

        // Runs once at the end of every server tick; destruction steps before shockwaves, and
        // RemoteSync is given the server.
        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            DestructionManager.tick();
            ShockwaveManager.tick();
            RemoteSync.tick(server);
        });

        // The remote on a primed TNT entity does its work only on the server, but it returns
        // SUCCESS on both sides so the interaction is consumed.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (!player.isSpectator() && player.getItemInHand(hand).is(ModItems.EXPLOSION_REMOTE) && entity instanceof PrimedTnt tnt) {
                if (world instanceof ServerLevel serverLevel && player instanceof ServerPlayer sp) {
                    RemoteSync.useOnTnt(sp, serverLevel, tnt, player.getItemInHand(hand));
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (!player.isSpectator() && player.getItemInHand(hand).is(ModItems.EXPLOSION_REMOTE)) {
                var state = world.getBlockState(hit.getBlockPos());
                // The type code passed to RemoteSync is 0 for vanilla TNT, 1 for super TNT and 2
                // for hyper TNT. Any other block returns PASS so the remote acts normally on it.
                int type = 0;
                if (state.is(ModBlocks.HYPER_TNT)) type = 2;
                else if (state.is(ModBlocks.SUPER_TNT)) type = 1;
                else if (!state.is(Blocks.TNT)) {
                    return InteractionResult.PASS;
                }
                if (world instanceof ServerLevel serverLevel && player instanceof ServerPlayer sp) {
                    RemoteSync.igniteAndSync(sp, serverLevel, hit.getBlockPos(), type, player.getItemInHand(hand));
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        // Any primed TNT leaving a level releases whatever ChunkLoadingManager holds under its
        // UUID.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            if (entity instanceof PrimedTnt primed) {
                ChunkLoadingManager.releaseTnt(level, primed.getUUID());
            }
            // A fuse at or below zero separates TNT that ran its fuse out from TNT that merely
            // unloaded. Such entities, other than PrimedSuperTnt, get a NORMAL shockwave at their
            // bounding-box centre.
            if (entity instanceof PrimedTnt primed && !(entity instanceof PrimedSuperTnt) && primed.getFuse() <= 0) {
                ShockwaveManager.start(level, primed.getBoundingBox().getCenter(), ShockwaveProfile.NORMAL);
            }
        });

        // Calls SphereOffsets.get for the crater maximum radius and for radius 50, discarding the
        // results, so that work is done at startup rather than during the first blast.
        ServerLifecycleEvents.SERVER_STARTED.register((server) -> {
            SphereOffsets.get(TntConfig.CRATER_MAX_RADIUS);
            SphereOffsets.get(50);
        });
        // Managers are used through static methods, so clearing them on stop keeps one server
        // session's pending work from carrying into the next in the same process.
        ServerLifecycleEvents.SERVER_STOPPING.register((server) -> {
            DestructionManager.clear();
            ShockwaveManager.clear();
            RemoteSync.clear();
            ChunkLoadingManager.clear();
        });
    }
}
