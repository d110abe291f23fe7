// Stand-in for net.minecraft.core.Holder of Minecraft: a registry entry; its components must be bound before they are read.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.Identifier;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final Identifier key;
        private final T value;
        private DataComponentMap components;

        Reference(Identifier key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        /**
         * The game's key() gives a ResourceKey, while this stub gives the bare Identifier.
         */
        public Identifier key() { return key; }

        public DataComponentMap components() {
            if (components == null) throw new IllegalStateException("Components not bound yet: " + key);
            return components;
        }

        public void bindComponents(DataComponentMap components) { this.components = components; }
    }
}
