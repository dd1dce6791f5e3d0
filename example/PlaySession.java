// The host's part, played once: boots the stand-in, loads the mod through fabric.mod.json, makes a
// flat world with one player, lights a Super TNT with flint and steel, then sets a Hyper TNT off with
// the Explosion Remote, and prints what the player saw and heard. The HUD is written to hud.png.

import com.example.superhypertnt.ModBlocks;
import com.example.superhypertnt.ModItems;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs one scripted session from main. The server, level, player and client are built once in the
 * static block and shared by every helper, and seen is the only state that changes between helper
 * calls.
 */
public class PlaySession {
    private static final MinecraftServer SERVER;
    private static final ServerLevel LEVEL;
    private static final ServerPlayer PLAYER;
    private static final Minecraft CLIENT = Minecraft.getInstance();
    /**
     * Index into the player's list of sent packets up to which report has already printed. report
     * reads only the packets past it and then moves it to the list's end, so each chat line, sound
     * and payload is reported once.
     */
    private static int seen;

    static {
        // The loader is launched before the server, level and player are built.
        FabricLoader.getInstance().launch();
        // Bedrock, 59 stone, 3 dirt and grass: the ground is at y -1, inside a border of 160.
        Block[] layers = new Block[64];
        // Index i of layers lands at y i - 64: bedrock at -64, stone from -63 to -5, dirt from -4
        // to -2, and grass at -1.
        layers[0] = Blocks.BEDROCK;
        for (int i = 1; i < 60; i++) layers[i] = Blocks.STONE;
        layers[60] = layers[61] = layers[62] = Blocks.DIRT;
        layers[63] = Blocks.GRASS_BLOCK;
        SERVER = new MinecraftServer(160, layers);
        LEVEL = SERVER.overworld();
        PLAYER = new ServerPlayer(LEVEL);
        // Feet at y 0, the first free block above the grass, 60 blocks south of the Super TNT at 0
        // 0 0. A yaw of 180 faces north, toward it.
        PLAYER.setPos(0.5, 0, 60.5);
        PLAYER.setYRot(180);
        // The player joins the player list before the server starts, and the client connects only
        // once the server runs.
        SERVER.getPlayerList().placeNewPlayer(PLAYER);
        SERVER.start();
        CLIENT.connect(PLAYER);
    }

    public static void main(String[] args) throws IOException {
        BlockPos superPos = new BlockPos(0, 0, 0);
        // Flag 3 updates the neighbours and sends the change to clients.
        LEVEL.setBlock(superPos, ModBlocks.SUPER_TNT.defaultBlockState(), 3);
        System.out.println("== Super TNT at 0 0 0, lit with flint and steel; the player stands 60 blocks south");
        click(superPos, new ItemStack(Items.FLINT_AND_STEEL));
        // 700 ticks cover the 500-tick fuse and the crater being cut over the ticks that follow.
        run(700);
        // WORLD_SURFACE height is one above the highest non-air block, so subtracting 1 gives the
        // top block's y. On untouched ground that is the grass at -1.
        System.out.println("ground at the crater's heart: y " + (LEVEL.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0) - 1)
                + " (was -1); at 33 east: " + name(LEVEL.getBlockState(new BlockPos(33, -1, 0)).getBlock()));

        BlockPos hyperPos = new BlockPos(0, 0, -40);
        LEVEL.setBlock(hyperPos, ModBlocks.HYPER_TNT.defaultBlockState(), 3);
        System.out.println("== Hyper TNT at 0 0 -40: flint and steel, then the Explosion Remote");
        // Flint and steel does not light Hyper TNT. The click only yields a chat line, which
        // report prints, and the block stays for the remote's click.
        click(hyperPos, new ItemStack(Items.FLINT_AND_STEEL));
        ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, remote);
        // Clicking with the remote lights the block and links the remote to the new primed entity.
        click(hyperPos, remote);
        run(10);
        // The first use freezes the fuse, and the HUD is drawn 40 ticks later while it is still
        // frozen.
        PLAYER.gameMode.useItem(PLAYER, LEVEL, remote, InteractionHand.MAIN_HAND);
        run(40);
        ImageIO.write(CLIENT.renderHud(DeltaTracker.ZERO), "png", new File("hud.png"));
        System.out.println("HUD of the frozen, linked Hyper TNT written to hud.png");
        // The second use detonates. In the tests this drops the fuse to 80 ticks, well inside the
        // 700-tick run below.
        PLAYER.gameMode.useItem(PLAYER, LEVEL, remote, InteractionHand.MAIN_HAND);
        run(700);
        System.out.println("ground at the hyper crater's heart: y "
                + (LEVEL.getHeight(Heightmap.Types.WORLD_SURFACE, 0, -40) - 1));

        System.out.println("== Particles the client added");
        // Counts come from the client's level, so they show what the client spawned from the
        // payloads it received.
        for (var type : new net.minecraft.core.particles.SimpleParticleType[] {ParticleTypes.EXPLOSION,
                ParticleTypes.FLAME, ParticleTypes.LARGE_SMOKE, ParticleTypes.WHITE_ASH, ParticleTypes.CLOUD}) {
            System.out.println("  " + type.name() + ": " + CLIENT.level.getParticleCount(type));
        }
        SERVER.stop();
        System.out.println("server stopped; forced chunks left: " + LEVEL.getForcedChunks().size());
    }

    private static void click(BlockPos pos, ItemStack stack) {
        PLAYER.setItemInHand(InteractionHand.MAIN_HAND, stack);
        PLAYER.gameMode.useItemOn(PLAYER, LEVEL, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        report(0);
    }

    /** Ticks server and client together, then prints what reached the player meanwhile. */
    private static void run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
            CLIENT.tick();
        }
        report(ticks);
    }

    /**
     * Chat lines are printed as they arrive. Sounds and custom payloads are tallied by path in
     * TreeMaps, so they print sorted. After a click (ticks 0) the health and effects line is
     * skipped unless a sound arrived.
     */
    private static void report(int ticks) {
        var sent = PLAYER.connection.sent();
        Map<String, Integer> sounds = new TreeMap<>();
        Map<String, Integer> payloads = new TreeMap<>();
        for (Packet packet : sent.subList(seen, sent.size())) {
            if (packet instanceof ClientboundSystemChatPacket chat) System.out.println("  chat: " + chat.content().getString());
            count(packet, ClientboundSoundPacket.class, p -> p.sound().location().getPath(), sounds);
            count(packet, ClientboundCustomPayloadPacket.class, p -> p.type().getPath(), payloads);
        }
        seen = sent.size();
        if (ticks == 0 && sounds.isEmpty()) return;
        System.out.printf("  after %d ticks: health %.1f, wither %s, nausea %s%n  sounds: %s%n  payloads: %s%n",
                ticks, PLAYER.getHealth(),
                PLAYER.getEffect(net.minecraft.world.effect.MobEffects.WITHER) != null,
                PLAYER.getEffect(net.minecraft.world.effect.MobEffects.NAUSEA) != null, sounds, payloads);
    }

    /**
     * merge starts an unseen key at 1 and adds 1 each later time, so three sound packets with path
     * entity.generic.explode give entity.generic.explode=3. Packets of other classes leave the map
     * unchanged.
     */
    private static <T> void count(Packet packet, Class<T> type, Function<T, String> key, Map<String, Integer> into) {
        if (type.isInstance(packet)) into.merge(key.apply(type.cast(packet)), 1, Integer::sum);
    }

    /**
     * Gives only the registry id's path, without the namespace, such as grass_block.
     */
    private static String name(Block block) {
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block).getPath();
    }
}
