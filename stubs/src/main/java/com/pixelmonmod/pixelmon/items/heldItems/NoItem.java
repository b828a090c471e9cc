// Stand-in for Pixelmon's NoItem (stubs/): the empty held-item slot.
package com.pixelmonmod.pixelmon.items.heldItems;

import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;
import com.pixelmonmod.pixelmon.items.HeldItem;

public class NoItem extends HeldItem {
    public NoItem() {
        super(EnumHeldItems.other);
    }
}
