// Stand-in for Minecraft's Player: a living entity with a main and an off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds the two held stacks in plain fields instead of an inventory, and the eye height stays at
 * 1.62, unlike Minecraft, where crouching lowers it.
 */
public abstract class Player extends LivingEntity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    @Override
    public float getEyeHeight() { return 1.62F; }
}
