// Stand-in for Minecraft's ServerPlayerGameMode: a player's right click on a block or in the air,
// as the game handles it.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result != InteractionResult.PASS) return result;
        result = level.getBlockState(hit.getBlockPos()).useItemOn(stack, level, player, hand, hit);
        // Falls back to useItem itself, where Minecraft instead tries the held item's useOn and
        // leaves use to a separate packet.
        return result.consumesAction() ? result : useItem(player, level, stack, hand);
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
    }
}
