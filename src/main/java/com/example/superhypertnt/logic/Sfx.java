package com.example.superhypertnt.logic;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Vanilla sounds by id: "entity.generic.explode" plays minecraft:entity.generic.explode. */
public final class Sfx {
    private Sfx() {}

    /** Plays at a point, for every player within the sound's range of it. */
    public static void play(ServerLevel level, double x, double y, double z, String id, float volume, float pitch) {
        level.playSound(null, x, y, z, sound(id), SoundSource.BLOCKS, volume, pitch);
    }

    /** Plays to this player alone, wherever the source is. */
    public static void playTo(ServerPlayer player, String id, float volume, float pitch) {
        player.playNotifySound(sound(id), SoundSource.PLAYERS, volume, pitch);
    }

    private static SoundEvent sound(String id) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id));
    }
}
