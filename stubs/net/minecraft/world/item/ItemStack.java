// Stand-in for Minecraft's ItemStack: an item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;

/**
 * Holds no count and only the components set on it, so get gives null for any unset type, unlike
 * Minecraft, which falls back to the item's defaults.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this.item = item == null ? null : item.asItem();
    }

    public Item getItem() { return item; }

    public boolean isEmpty() { return item == null; }

    public boolean is(Item other) { return item != null && item == other; }

    public int getMaxStackSize() { return item == null ? 64 : item.getDefaultMaxStackSize(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T set(DataComponentType<T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) components.put(type, value);
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked") T old = (T) components.remove(type);
        return old;
    }
}
