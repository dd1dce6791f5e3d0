// Stand-in for Minecraft's SoundEvent: a sound id, heard out to 16 blocks or 16 times its volume.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    public float getRange(float volume) {
        return volume > 1.0F ? 16.0F * volume : 16.0F;
    }
}
