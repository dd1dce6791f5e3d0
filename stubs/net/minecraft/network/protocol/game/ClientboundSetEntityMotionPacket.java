// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: an entity's new motion.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Carries a UUID, not Minecraft's int entity id.
 */
public record ClientboundSetEntityMotionPacket(java.util.UUID entity, Vec3 movement) implements Packet {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getUUID(), entity.getDeltaMovement());
    }
}
