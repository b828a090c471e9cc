// Stand-in for Minecraft's net.minecraft.world.level.block.Block (stubs/): only the item -> block lookup.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class Block {
    public static Block byItem(Item item) {
        // Gives null for an item that is not a BlockItem, unlike Minecraft, which returns
        // Blocks.AIR.
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : null;
    }
}
