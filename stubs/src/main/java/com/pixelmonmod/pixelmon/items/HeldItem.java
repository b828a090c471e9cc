// Stand-in for Pixelmon's HeldItem (stubs/). The effect fields Pixelmon keeps on its ChoiceItem and StatEnhancingItem
// subclasses (read by name) are folded in here.
package com.pixelmonmod.pixelmon.items;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class HeldItem extends Item {
    public BattleStatsType effectType;
    public BattleStatsType[] raisedStats;
    public float statMultiplier;
    public Supplier<Species>[] affected;
    private final EnumHeldItems heldItemType;

    public HeldItem(EnumHeldItems heldItemType) {
        this.heldItemType = heldItemType;
    }

    public EnumHeldItems getHeldItemType() {
        return heldItemType;
    }
}
