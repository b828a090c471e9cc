// Stand-in for Pixelmon's PokeBagItem (stubs/): a bag whose slots are kept in the stack's container component.
package com.pixelmonmod.pixelmon.items;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public class PokeBagItem extends Item {
    public static class PokeBag {
        public final Container inventory;

        private PokeBag(List<ItemStack> items) {
            inventory = new Container() {
                public int getContainerSize() {
                    return items.size();
                }

                public ItemStack getItem(int slot) {
                    return items.get(slot);
                }
            };
        }

        public static PokeBag readFromItemStack(Player player, ItemStack stack) {
            if (!(stack.getItem() instanceof PokeBagItem)) return null;
            return new PokeBag(stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyStream().toList());
        }
    }
}
