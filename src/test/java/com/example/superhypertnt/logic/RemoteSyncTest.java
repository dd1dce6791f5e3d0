/*
 * Exercises the explosion remote in a Host world. Each test places a TNT block and lights it by
 * clicking it with a remote, then advances ticks while using the remote or having the player
 * interact with the entity. Together the tests pin the five-tick lockout and a vanilla TNT held at
 * fuse two when frozen on its last tick. They also pin a committed hyper that ignores freezing,
 * relinking by a second remote, and the not-linked reply for an unparsable link.
 */
package com.example.superhypertnt.logic;

import static org.junit.jupiter.api.Assertions.*;

import com.example.superhypertnt.Host;
import com.example.superhypertnt.ModBlocks;
import com.example.superhypertnt.ModComponents;
import com.example.superhypertnt.ModItems;
import com.example.superhypertnt.entity.PrimedHyperTnt;
import com.example.superhypertnt.entity.PrimedSuperTnt;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class RemoteSyncTest {
    private static final BlockPos POS = new BlockPos(0, Host.GROUND, 0);

    private static <T extends PrimedTnt> T light(Host host, Block block, ItemStack remote, Class<T> type) {
        // Flag 3 updates neighbours and sends the change to clients.
        host.level.setBlock(POS, block.defaultBlockState(), 3);
        // Clicking with the remote lights the block. The lookup then takes the first entity of the
        // wanted type in a box around the column, which expects that entity to sit between y -60
        // and -40.
        host.click(POS, remote);
        return host.level.getEntitiesOfClass(type, new AABB(-2, -60, -2, 2, -40, 2)).get(0);
    }

    @Test
    void actionsWithinFiveTicksOfTheLastAllowedOneAreIgnored() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            PrimedSuperTnt tnt = light(host, ModBlocks.SUPER_TNT, remote, PrimedSuperTnt.class);
            host.tick(4);
            host.use(remote); // tick 4 after the link: ignored, and the lockout is not extended
            host.tick(1);
            // The fuse is read five ticks after lighting. 495 means it has run normally, so the
            // ignored use at tick 4 did not freeze it.
            assertEquals(495, tnt.getFuse());
            host.use(remote); // tick 5: freezes
            host.tick(3);
            // Three more ticks leave 495, so the use at tick 5 froze it. Had the tick-4 use
            // extended the lockout, this use would have been ignored.
            assertEquals(495, tnt.getFuse());
        }
    }

    @Test
    void aVanillaFuseFrozenAtItsLastTickIsHeldAtTwo() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            PrimedTnt tnt = light(host, Blocks.TNT, new ItemStack(ModItems.EXPLOSION_REMOTE), PrimedTnt.class);
            // A fuse of 1 after 79 ticks means it started at 80.
            host.tick(79);
            assertEquals(1, tnt.getFuse());
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            host.tick(20);
            assertFalse(tnt.isRemoved());
            // Twenty ticks without removal show the freeze took hold on the last tick, with the
            // fuse held at 2 instead of 1.
            assertEquals(2, tnt.getFuse());
        }
    }

    @Test
    void aHyperInItsCountdownCannotBeFrozen() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            PrimedHyperTnt tnt = light(host, ModBlocks.HYPER_TNT, remote, PrimedHyperTnt.class);
            host.tick(5);
            host.use(remote);
            host.tick(5);
            host.use(remote);
            // After the uses at ticks 5 and 10 the hyper is committed.
            assertTrue(tnt.isCommitted());
            host.tick(5);
            host.use(remote);
            host.tick(5);
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            host.tick(5);
            // 80 - 15 is the fuse counted down from 80 over the 15 ticks since the commit at tick
            // 10, so neither the use at 15 nor the interaction at 20 paused it.
            assertEquals(80 - 15, tnt.getFuse());
        }
    }

    @Test
    void aFrozenTntPickedUpByAnotherRemoteIsOnlyRelinked() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            ItemStack first = new ItemStack(ModItems.EXPLOSION_REMOTE);
            PrimedSuperTnt tnt = light(host, ModBlocks.SUPER_TNT, first, PrimedSuperTnt.class);
            host.tick(5);
            // Five ticks have passed since the link, so this interaction is past the lockout and
            // freezes the TNT.
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND); // freeze
            ItemStack second = new ItemStack(ModItems.EXPLOSION_REMOTE);
            host.player.setItemInHand(InteractionHand.MAIN_HAND, second);
            host.tick(5);
            // The unlinked second remote only takes over the link to the frozen TNT; it does not
            // remove it.
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            assertFalse(tnt.isRemoved());
            assertEquals(tnt.getUUID().toString(), second.get(ModComponents.LINKED_TNT));
            host.tick(5);
            host.player.interactOn(tnt, InteractionHand.MAIN_HAND);
            // Once linked and past the next lockout, the second remote's interaction removes the
            // TNT.
            assertTrue(tnt.isRemoved());
        }
    }

    @Test
    void aMalformedLinkCountsAsNoLink() {
        try (Host host = new Host(32, 0.5, 8.5)) {
            ItemStack remote = new ItemStack(ModItems.EXPLOSION_REMOTE);
            remote.set(ModComponents.LINKED_TNT, "not-a-uuid");
            host.use(remote);
            // An unparsable UUID gets the same chat reply as a remote with no link at all.
            assertEquals(List.of("Explosion Remote: not linked. Right-click a TNT with it first."), host.chat());
        }
    }
}
