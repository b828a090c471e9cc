// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (stubs/): the 36 main slots only.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);

    @Override
    public int getContainerSize() {
        // Minecraft's inventory also counts its armour and offhand slots, for 41 in all.
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }
}
