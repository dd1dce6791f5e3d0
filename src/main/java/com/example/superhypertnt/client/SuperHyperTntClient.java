/*
 * Client entry point that connects the mod's client-side parts once at start-up. It gives both
 * primed TNT entities a renderer. It routes each network payload type to a static handler, adds
 * two HUD layers and hooks both tick counters to the end of every client tick. The handlers and
 * renderers share state only through the static fields of RemoteHud and ClientFx.
 */
package com.example.superhypertnt.client;

import com.example.superhypertnt.ModEntities;
import com.example.superhypertnt.SuperHyperTnt;
import com.example.superhypertnt.net.BlastPayload;
import com.example.superhypertnt.net.FogPayload;
import com.example.superhypertnt.net.FxPayload;
import com.example.superhypertnt.net.HyperPayload;
import com.example.superhypertnt.net.ImpactPayload;
import com.example.superhypertnt.net.SyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.renderer.entity.TntRenderer;

public class SuperHyperTntClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Both primed entities use the vanilla TNT renderer.
        EntityRendererRegistry.register(ModEntities.PRIMED_SUPER_TNT, TntRenderer::new);
        EntityRendererRegistry.register(ModEntities.PRIMED_HYPER_TNT, TntRenderer::new);
        // Each payload type has exactly one receiver; every one except SyncPayload goes through
        // ClientFx.
        ClientPlayNetworking.registerGlobalReceiver(HyperPayload.TYPE,
                (payload, context) -> ClientFx.handleHyper(payload));

        ClientPlayNetworking.registerGlobalReceiver(FxPayload.TYPE, (payload, context) -> ClientFx.handle(payload));
        ClientPlayNetworking.registerGlobalReceiver(FogPayload.TYPE, (payload, context) -> ClientFx.handleFog(payload));
        ClientPlayNetworking.registerGlobalReceiver(ImpactPayload.TYPE, (payload, context) -> ClientFx.handleImpact(payload));
        ClientPlayNetworking.registerGlobalReceiver(BlastPayload.TYPE, (payload, context) -> ClientFx.handleBlast(payload));
        ClientPlayNetworking.registerGlobalReceiver(SyncPayload.TYPE, (payload, context) -> RemoteHud.handle(payload));
        // addLast puts this layer at the end of the HUD list, so the destruction layer added after
        // it is drawn on top.
        HudElementRegistry.addLast(SuperHyperTnt.id("remote_hud"), RemoteHud::render);
        // The two tick callbacks advance the counters that the handlers stamp on incoming packets,
        // which drive the between-packet countdowns.
        ClientTickEvents.END_CLIENT_TICK.register(RemoteHud::tick);
        HudElementRegistry.addLast(SuperHyperTnt.id("destruction_fx"), ClientFx::renderHud);
        ClientTickEvents.END_CLIENT_TICK.register(ClientFx::tick);
    }
}
