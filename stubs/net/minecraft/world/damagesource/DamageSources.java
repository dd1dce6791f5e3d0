// Stand-in for Minecraft's DamageSources: the built-in sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    private static final DamageType EXPLOSION = new DamageType("explosion", 0.1F);

    public DamageSource explosion(Entity cause, Entity attacker) {
        return new DamageSource(Holder.direct(EXPLOSION));
    }
}
