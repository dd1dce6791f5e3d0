// Stand-in for Minecraft's PrimedTnt: falls, burns its fuse one a tick and is discarded at 0; the
// vanilla explosion is not rebuilt.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A primed block falls and damps through Entity.move and burns one fuse tick per tick until it
 * discards itself.
 */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    private BlockState blockState = Blocks.TNT.defaultBlockState();

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        setFuse(getFuse() - 1);
        if (getFuse() <= 0) discard();
    }

    public int getFuse() { return fuse; }

    public void setFuse(int fuse) { this.fuse = fuse; }

    public void setBlockState(BlockState state) { this.blockState = state; }
}
