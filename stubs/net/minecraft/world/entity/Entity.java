// Stand-in for Minecraft's Entity: position, motion, view, a box from its type's size, and a plain
// move that falls onto the first solid block below. discard() takes it out of its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, motion, rotation, a ground flag and a removed flag in plain fields; the box and
 * eye height come from the type's size, and discard() removes the entity from its level only when
 * that level is a ServerLevel.
 */
public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(level.getRandom().nextLong(), level.getRandom().nextLong());
    }

    public void tick() {}

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        return position().distanceToSqr(new Vec3(px, py, pz));
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getEyeHeight() { return type.getHeight() * 0.85F; }

    public Vec3 getEyePosition(float partialTick) { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }

    /**
     * Only downward motion is checked, and only against the one block column under the floored x
     * and z, so horizontal moves pass through blocks, unlike Minecraft, which collides on every
     * axis.
     */
    public void move(MoverType mover, Vec3 delta) {
        double ny = y + delta.y;
        onGround = false;
        if (delta.y < 0) {
            for (int by = (int) Math.ceil(y) - 1; by >= (int) Math.floor(ny); by--) {
                var state = level.getBlockState(new BlockPos((int) Math.floor(x), by, (int) Math.floor(z)));
                if (by + 1 <= y + 1.0E-7 && !state.isAir() && state.getFluidState().isEmpty()) {
                    ny = by + 1;
                    onGround = true;
                    deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
                    break;
                }
            }
        }
        setPos(x + delta.x, ny, z + delta.z);
    }

    public boolean onGround() { return onGround; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getViewYRot(float partialTick) { return yRot; }

    public float getViewXRot(float partialTick) { return xRot; }

    public RandomSource getRandom() { return level.getRandom(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isSpectator() { return false; }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() {
        if (removed) return;
        removed = true;
        if (level instanceof ServerLevel sl) sl.removeEntity(this);
    }
}
