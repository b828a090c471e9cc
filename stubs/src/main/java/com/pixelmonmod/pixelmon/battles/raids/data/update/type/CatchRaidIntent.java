// Stand-in for Pixelmon's CatchRaidIntent (stubs/): throwing a ball at the raid boss.
package com.pixelmonmod.pixelmon.battles.raids.data.update.type;

import com.pixelmonmod.pixelmon.battles.raids.data.update.RaidIntent;

import net.minecraft.world.item.ItemStack;

public record CatchRaidIntent(ItemStack usedStack) implements RaidIntent {
}
