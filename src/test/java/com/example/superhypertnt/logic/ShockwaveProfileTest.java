/*
 * Pins the numbers of the three ShockwaveProfile tiers: two-band damage falloff, core-mid-edge
 * knockback, which plants each tier strips, name-based moss and vine matching, and terrain
 * conversion by distance. convertTerrain's bands exclude their upper bound and hyperTerrain's
 * include it. surfaceTerrain picks its rule by tier. A null result means the block is left as it
 * is.
 */
package com.example.superhypertnt.logic;

import static com.example.superhypertnt.logic.ShockwaveProfile.HYPER;
import static com.example.superhypertnt.logic.ShockwaveProfile.NORMAL;
import static com.example.superhypertnt.logic.ShockwaveProfile.SUPER;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

class ShockwaveProfileTest {
    private static BlockState s(Block block) { return block.defaultBlockState(); }

    /**
     * Null passes through, so a no-change result can be compared directly.
     */
    private static Block b(BlockState state) { return state == null ? null : state.getBlock(); }

    @Test
    void damageFallsOffInTwoBandsAndStopsPastTheRadius() {
        assertEquals(15.0F, NORMAL.damage(0.0));
        assertEquals(10.0F, NORMAL.damage(5.0));
        // The first band runs linearly from 15 at the heart to 5 at 10 blocks, so 5 blocks gives
        // 10.
        assertEquals(5.0F, NORMAL.damage(10.0));
        // The second band runs from 5 at 10 blocks to 1 at the 25-block edge; 17.5 is its
        // midpoint, giving 3.
        assertEquals(3.0F, NORMAL.damage(17.5), 1.0E-6F);
        assertEquals(1.0F, NORMAL.damage(25.0));
        // Just past the edge, damage drops to zero instead of holding the edge value.
        assertEquals(0.0F, NORMAL.damage(25.01));
        assertEquals(1280.0F, HYPER.damage(300.0));
        assertEquals(32.5F, HYPER.damage(925.0), 1.0E-4F);
    }

    @Test
    void knockbackRunsCoreMidEdgeAndHoldsTheEdgePastTheRadius() {
        assertEquals(4.0, NORMAL.up(0.0), 1.0E-6);
        assertEquals(2.8, NORMAL.up(10.0), 1.0E-6);
        assertEquals(3.8, NORMAL.away(10.0), 1.0E-6);
        // Past the radius, at 100 blocks, up and away hold their edge values 1 and 2 instead of
        // falling to zero.
        assertEquals(1.0, NORMAL.up(100.0), 1.0E-6);
        assertEquals(2.0, NORMAL.away(100.0), 1.0E-6);
        // SUPER's up value runs linearly from 25 at the core to 5 at 150 blocks, so 80 blocks
        // gives about 14.33.
        assertEquals(25.0 + (5.0 - 25.0) * 80.0 / 150.0, SUPER.up(80.0), 1.0E-5);
        // HYPER's mid values are its own, not on the core-edge line.
        assertEquals(20.0, HYPER.up(600.0), 1.0E-6);
        assertEquals(40.0, HYPER.away(600.0), 1.0E-6);
    }

    @Test
    void everyTierStripsSmallFoliageButOnlyHeavyTiersTheRest() {
        // Flowers and grasses, one or two blocks tall, break under every tier, NORMAL included.
        for (Block small : new Block[] {Blocks.POPPY, Blocks.SHORT_GRASS, Blocks.TALL_GRASS, Blocks.SUNFLOWER}) {
            assertTrue(NORMAL.breaksFoliage(s(small)));
        }
        // Leaves, fern, dead bush, cactus, vine and moss block survive NORMAL but break under
        // SUPER and HYPER.
        for (Block big : new Block[] {Blocks.OAK_LEAVES, Blocks.FERN, Blocks.DEAD_BUSH, Blocks.CACTUS, Blocks.VINE, Blocks.MOSS_BLOCK}) {
            assertFalse(NORMAL.breaksFoliage(s(big)));
            assertTrue(SUPER.breaksFoliage(s(big)));
            assertTrue(HYPER.breaksFoliage(s(big)));
        }
        // Neither a mossy stone block nor plain stone counts as foliage, even for a heavy tier.
        assertFalse(SUPER.breaksFoliage(s(Blocks.MOSSY_COBBLESTONE)));
        assertFalse(SUPER.breaksFoliage(s(Blocks.STONE)));
    }

    @Test
    void mossAndVinesMatchByNameButMossyBlocksDoNot() {
        assertTrue(ShockwaveProfile.isMossOrVine(s(Blocks.MOSS_BLOCK)));
        assertTrue(ShockwaveProfile.isMossOrVine(s(Blocks.VINE)));
        // A block whose name merely contains moss, like mossy cobblestone, is not matched, and
        // neither is a grass block.
        assertFalse(ShockwaveProfile.isMossOrVine(s(Blocks.MOSSY_COBBLESTONE)));
        assertFalse(ShockwaveProfile.isMossOrVine(s(Blocks.GRASS_BLOCK)));
    }

    @Test
    void heavyConversionUsesStrictNestedBands() {
        // Vine becomes air even at 1000 blocks, so its conversion has no distance limit.
        assertSame(Blocks.AIR, b(ShockwaveProfile.convertTerrain(s(Blocks.VINE), 1000.0)));
        assertSame(Blocks.COARSE_DIRT, b(ShockwaveProfile.convertTerrain(s(Blocks.GRASS_BLOCK), 49.9)));
        // At exactly 50, grass falls into the outer band and becomes dirt, so the inner
        // coarse-dirt band is strict.
        assertSame(Blocks.DIRT, b(ShockwaveProfile.convertTerrain(s(Blocks.GRASS_BLOCK), 50.0)));
        assertSame(Blocks.COARSE_DIRT, b(ShockwaveProfile.convertTerrain(s(Blocks.DIRT), 49.9)));
        // Dirt has only the inner band, so at 50 it is left as it is.
        assertNull(ShockwaveProfile.convertTerrain(s(Blocks.DIRT), 50.0));
        assertSame(Blocks.COBBLESTONE, b(ShockwaveProfile.convertTerrain(s(Blocks.STONE), 34.9)));
        // Stone's band ends below 35 and deepslate's below 30, and sand is never converted.
        assertNull(ShockwaveProfile.convertTerrain(s(Blocks.STONE), 35.0));
        assertSame(Blocks.COBBLED_DEEPSLATE, b(ShockwaveProfile.convertTerrain(s(Blocks.DEEPSLATE), 29.9)));
        assertNull(ShockwaveProfile.convertTerrain(s(Blocks.DEEPSLATE), 30.0));
        assertNull(ShockwaveProfile.convertTerrain(s(Blocks.SAND), 1.0));
    }

    @Test
    void hyperTerrainIsGraduatedWithInclusiveBands() {
        // At 500 blocks, podzol and farmland are removed, stone and deepslate become their cobbled
        // forms, and cobblestone stays.
        assertSame(Blocks.AIR, b(ShockwaveProfile.hyperTerrain(s(Blocks.PODZOL), 500.0)));
        assertSame(Blocks.AIR, b(ShockwaveProfile.hyperTerrain(s(Blocks.FARMLAND), 500.0)));
        assertSame(Blocks.COBBLESTONE, b(ShockwaveProfile.hyperTerrain(s(Blocks.STONE), 500.0)));
        assertSame(Blocks.COBBLED_DEEPSLATE, b(ShockwaveProfile.hyperTerrain(s(Blocks.DEEPSLATE), 500.0)));
        assertNull(ShockwaveProfile.hyperTerrain(s(Blocks.COBBLESTONE), 500.0));
        assertSame(Blocks.AIR, b(ShockwaveProfile.hyperTerrain(s(Blocks.MYCELIUM), 850.0)));
        // 850 is still inside the mycelium-to-air and coarse-dirt-to-rooted-dirt bands.
        assertSame(Blocks.ROOTED_DIRT, b(ShockwaveProfile.hyperTerrain(s(Blocks.COARSE_DIRT), 850.0)));
        // Just past 500 stone is untouched, so its band includes 500 itself.
        assertNull(ShockwaveProfile.hyperTerrain(s(Blocks.STONE), 500.1));
        // Just past 850 grass only turns to dirt, and dirt itself is untouched even at 5000.
        assertSame(Blocks.DIRT, b(ShockwaveProfile.hyperTerrain(s(Blocks.GRASS_BLOCK), 850.1)));
        assertNull(ShockwaveProfile.hyperTerrain(s(Blocks.DIRT), 5000.0));
    }

    @Test
    void surfaceTerrainDependsOnTheTier() {
        assertNull(NORMAL.surfaceTerrain(s(Blocks.GRASS_BLOCK), 1.0));
        // SUPER turns surface grass to coarse dirt at 40 but leaves dirt and moss alone, whereas
        // convertTerrain turns dirt below 50 into coarse dirt.
        assertSame(Blocks.COARSE_DIRT, b(SUPER.surfaceTerrain(s(Blocks.GRASS_BLOCK), 40.0)));
        assertNull(SUPER.surfaceTerrain(s(Blocks.DIRT), 40.0));
        assertNull(SUPER.surfaceTerrain(s(Blocks.MOSS_BLOCK), 40.0));
        // HYPER removes surface dirt at 100, and only SUPER also uses the terrain sphere.
        assertSame(Blocks.AIR, b(HYPER.surfaceTerrain(s(Blocks.DIRT), 100.0)));
        assertTrue(SUPER.usesTerrainSphere());
        assertFalse(HYPER.usesTerrainSphere());
        assertFalse(NORMAL.usesTerrainSphere());
    }
}
