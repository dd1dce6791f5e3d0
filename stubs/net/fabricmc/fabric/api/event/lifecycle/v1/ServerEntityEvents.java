// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Only ENTITY_UNLOAD here; Fabric also has ENTITY_LOAD.
 */
public final class ServerEntityEvents {
    private ServerEntityEvents() {}

    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, level) -> {
        for (Unload l : listeners) l.onUnload(entity, level);
    });

    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
