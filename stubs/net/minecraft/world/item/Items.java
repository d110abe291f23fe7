// Stand-in for net.minecraft.world.item.Items of Minecraft: the few vanilla items the mod names, registered with their components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers each item under the default namespace with components that only mark the given types
 * as true.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new BlockItem());
    public static final Item GRASS_BLOCK = register("grass_block", new BlockItem());
    public static final Item CHEST = register("chest", new BlockItem());
    public static final Item PLAYER_HEAD = register("player_head", new BlockItem(), DataComponents.EQUIPPABLE);
    public static final Item IRON_SWORD = register("iron_sword", new Item(), DataComponents.WEAPON, DataComponents.TOOL);
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(), DataComponents.WEAPON, DataComponents.TOOL);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(), DataComponents.TOOL);
    public static final Item APPLE = register("apple", new Item(), DataComponents.FOOD);
    public static final Item MAP = register("map", new Item());
    public static final Item ENDER_EYE = register("ender_eye", new Item());
    public static final Item COMPASS = register("compass", new Item());
    public static final Item REDSTONE = register("redstone", new Item());
    public static final Item DIAMOND = register("diamond", new Item());

    private Items() {}

    @SafeVarargs
    private static Item register(String name, Item item, DataComponentType<Boolean>... markers) {
        Map<DataComponentType<?>, Object> components = new HashMap<>();
        // Minecraft stores real values for these types, such as food properties, not booleans.
        for (DataComponentType<Boolean> marker : markers) components.put(marker, Boolean.TRUE);
        Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item).bindComponents(DataComponentMap.of(components));
        return item;
    }
}
