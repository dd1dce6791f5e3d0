// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> NAUSEA = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> WITHER = Holder.direct(new MobEffect());
}
