// Stand-in for Pixelmon's ItemData (stubs/): a bag entry's item.
package com.pixelmonmod.pixelmon.items;

import net.minecraft.world.item.ItemStack;

public record ItemData(ItemStack itemStack) {
}
