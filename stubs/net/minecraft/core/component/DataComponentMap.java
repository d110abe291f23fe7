// Stand-in for net.minecraft.core.component.DataComponentMap of Minecraft: an item's default components.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    public static DataComponentMap of(Map<DataComponentType<?>, Object> values) { return new DataComponentMap(new HashMap<>(values)); }

    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) values.get(type); }
}
