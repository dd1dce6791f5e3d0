// Stand-in for Minecraft's ServerLevel: the level's entities, ticked each server tick, its players,
// and the sounds and particles played in it, kept for the example and the tests to read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ClientboundSoundPacket> sounds = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server, int border, Block... layers) {
        super(border, layers);
        this.server = server;
    }

    public void tick() {
        gameTime++;
        // Removed entities stay in the list and are only skipped, whereas Minecraft drops them
        // from the level.
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            e.tick();
        }
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            players.remove(entity);
            ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    public List<ServerPlayer> players() { return players; }

    /**
     * Sends nothing to players and returns count, unlike Minecraft, which returns how many players
     * were sent the particles.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        countParticles(type, count);
        return count;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        ClientboundSoundPacket packet = new ClientboundSoundPacket(sound, x, y, z, volume, pitch);
        sounds.add(packet);
        double range = sound.getRange(volume);
        for (ServerPlayer p : players) {
            if (p != except && p.distanceToSqr(x, y, z) <= range * range) p.connection.send(packet);
        }
    }

    public List<ClientboundSoundPacket> getPlayedSounds() { return sounds; }

    public RegistryAccess registryAccess() { return server.registryAccess(); }

    public DamageSources damageSources() { return damageSources; }
}
