// Stand-in for net.minecraft.world.item.Item of Minecraft: an item type, known by its registry entry.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Item {
    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.getHolder(this); }

    public DataComponentMap components() { return builtInRegistryHolder().components(); }

    protected String descriptionKind() { return "item"; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return descriptionKind() + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
