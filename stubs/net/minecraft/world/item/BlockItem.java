// Stand-in for net.minecraft.world.item.BlockItem of Minecraft: an item that places a block.
package net.minecraft.world.item;

public class BlockItem extends Item {
    @Override
    protected String descriptionKind() { return "block"; }
}
