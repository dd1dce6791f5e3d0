/*
 * Sets up one world per test. It launches the loader and builds a flat 13-layer world with the
 * given border and top block. It then places one player at the given x and z on the ground, starts
 * the server and connects the client. tick advances server and client in lockstep; click and use
 * drive the player's interactions; payloads, chat and heard read back what the server sent to that
 * player. close stops the server and disconnects the client.
 */
package com.example.superhypertnt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The host's part for the tests: the mod loaded through fabric.mod.json, a flat world (bedrock, 8
 * stone, 3 dirt, grass: the ground's first free y is -51) with one player joined by the client.
 * Closing it stops the server and leaves the client, as quitting a world does.
 */
public final class Host implements AutoCloseable {
    /**
     * With the bottom layer at -64, the top layer (index 12) is at y -52, so -51 is the first free
     * y. The tests check bedrock at -64.
     */
    public static final int GROUND = -51;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    public Host(int border, double px, double pz) {
        this(border, px, pz, Blocks.GRASS_BLOCK);
    }

    public Host(int border, double px, double pz, Block top) {
        FabricLoader.getInstance().launch();
        // From the bottom: bedrock at index 0, stone at 1 to 8, dirt at 9 to 11, and the chosen
        // top at 12. The fill puts stone everywhere before the other slots are overwritten.
        Block[] layers = new Block[13];
        Arrays.fill(layers, Blocks.STONE);
        layers[0] = Blocks.BEDROCK;
        layers[9] = layers[10] = layers[11] = Blocks.DIRT;
        layers[12] = top;
        server = new MinecraftServer(border, layers);
        level = server.overworld();
        player = new ServerPlayer(level);
        // Players and pigs stand at GROUND, directly on the top layer.
        player.setPos(px, GROUND, pz);
        server.getPlayerList().placeNewPlayer(player);
        server.start();
        client.connect(player);
    }

    public void tick(int ticks) {
        // Each tick runs the server before the client.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    public Pig pig(double x, double z) {
        Pig pig = new Pig(EntityType.PIG, level);
        pig.setPos(x, GROUND, z);
        level.addFreshEntity(pig);
        return pig;
    }

    /**
     * The stack goes into the main hand first so the held item matches what useItemOn is given.
     * The hit aims at the block's centre from its top face.
     */
    public InteractionResult click(BlockPos pos, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public InteractionResult use(ItemStack stack) {
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /** The payloads sent to the player so far, decoded as its client decodes them. */
    public <T extends CustomPacketPayload> List<T> payloads(Class<T> type) {
        // Each custom payload packet is decoded with the codec the clientbound play registry holds
        // for its type, as the client would decode it. Only payloads of the asked class are kept,
        // in send order.
        List<T> found = new ArrayList<>();
        for (ClientboundCustomPayloadPacket p : player.connection.sent(ClientboundCustomPayloadPacket.class)) {
            Object payload = PayloadTypeRegistry.clientboundPlay().codec(p.type()).decode(new RegistryFriendlyByteBuf(p.data()));
            if (type.isInstance(payload)) found.add(type.cast(payload));
        }
        return found;
    }

    public List<String> chat() {
        return player.connection.sent(ClientboundSystemChatPacket.class).stream().map(p -> p.content().getString()).toList();
    }

    /**
     * Sound ids come back as paths without namespace, in send order, such as entity.tnt.primed.
     */
    public List<String> heard() {
        return player.connection.sent(ClientboundSoundPacket.class).stream().map(p -> p.sound().location().getPath()).toList();
    }

    @Override
    public void close() {
        // The server stops before the client disconnects. The tests rely on forced chunks being
        // gone once close returns.
        server.stop();
        client.disconnect();
        client.tick();
    }
}
