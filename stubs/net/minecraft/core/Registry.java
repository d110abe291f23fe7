// Stand-in for net.minecraft.core.Registry of Minecraft: entries by id, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public static <T> Holder.Reference<T> register(Registry<T> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration: " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return holder;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    /**
     * An unknown value gives null here. The game's item registry is a defaulted one and gives the
     * id of air instead.
     */
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key() : null;
    }

    public Holder.Reference<T> getHolder(T value) { return byValue.get(value); }

    @Override
    public Iterator<T> iterator() { return byValue.keySet().iterator(); }
}
