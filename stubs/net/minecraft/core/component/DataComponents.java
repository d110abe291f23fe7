// Stand-in for net.minecraft.core.component.DataComponents of Minecraft: the item components the mod reads and sets; the marker ones only say the item has them.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ResolvableProfile;

public final class DataComponents {
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    public static final DataComponentType<Component> ITEM_NAME = new DataComponentType<>("item_name");
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>("profile");
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>("tool");
    public static final DataComponentType<Boolean> WEAPON = new DataComponentType<>("weapon");
    public static final DataComponentType<Boolean> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<Boolean> EQUIPPABLE = new DataComponentType<>("equippable");

    private DataComponents() {}
}
