// Stand-in for Minecraft's ClientLevel: shows the blocks and loaded chunks of a server level, and
// counts the particles added to it, by type.
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel shown) {
        super(shown);
    }

    @Override
    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        countParticles(type, 1);
    }

    public void addAlwaysVisibleParticle(ParticleOptions type, boolean ignoreRange,
                                         double x, double y, double z, double vx, double vy, double vz) {
        countParticles(type, 1);
    }
}
