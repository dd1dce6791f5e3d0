// Stand-in for Minecraft's MinecraftServer: one flat overworld and its players. tick() ticks the
// level then fires END_SERVER_TICK; start() and stop() fire SERVER_STARTED and SERVER_STOPPING.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Block;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(int border, Block... layers) {
        this.overworld = new ServerLevel(this, border, layers);
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * start() only fires SERVER_STARTED here, with no SERVER_STARTING and no world loading as in
     * Minecraft.
     */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /**
     * No START_SERVER_TICK fires before the level ticks, unlike Minecraft.
     */
    public void tick() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }
}
