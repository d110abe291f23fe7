// Stand-in for net.minecraft.world.item.ItemStack of Minecraft: an item with its default components and the ones set on it.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/**
 * Reads each component from the stack's own patch first, then from the item's defaults; unlike
 * Minecraft's ItemStack, it has no count.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    private final Item item;
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    private ItemStack() {
        this.item = null;
        this.prototype = DataComponentMap.EMPTY;
    }

    public ItemStack(Item item) {
        this.item = item;
        this.prototype = item.components();
    }

    public Item getItem() { return item == null ? Items.AIR : item; }

    public boolean isEmpty() { return item == null || item == Items.AIR; }

    public boolean has(DataComponentType<?> type) { return patch.containsKey(type) || prototype.has(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return patch.containsKey(type) ? (T) patch.get(type) : prototype.get(type); }

    public <T> void set(DataComponentType<T> type, T value) { patch.put(type, value); }

    /**
     * Skips the custom name that Minecraft checks before the item name.
     */
    public Component getHoverName() {
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }
}
