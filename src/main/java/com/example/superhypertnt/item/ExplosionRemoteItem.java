package com.example.superhypertnt.item;

import com.example.superhypertnt.logic.RemoteSync;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The Explosion Remote. Used in the hand it freezes, detonates or (sneaking) releases the TNT it is
 * linked to; clicks on TNT blocks and primed TNT are handled by the callbacks in SuperHyperTnt.
 */
public class ExplosionRemoteItem extends Item {
    public ExplosionRemoteItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // SUCCESS on both sides uses the click up; only the server does the work.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            RemoteSync.useRemote(sp, sl, player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }
}
