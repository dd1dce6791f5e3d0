// Stand-in for Minecraft's LivingEntity: health that damage lowers, death at 0 (a mob then leaves
// the level, a player stays), and the effects it was given.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Damage lowers health by the raw amount with no armor or hurt cooldown, a mob at 0 is discarded
 * at once, and addEffect simply replaces any earlier instance, unlike Minecraft, which plays a
 * death animation first and merges effects.
 */
public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() { return health; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0.0F; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F && !(this instanceof Player)) discard();
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
}
