// Stand-in for Minecraft's net.minecraft.world.item.component.BundleContents (stubs/): the stacks in a bundle.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public Iterable<ItemStack> itemsCopy() {
        return items.stream().map(ItemStack::copy).toList();
    }
}
