// Stand-in for Pixelmon's EnumHeldItems (stubs/): the held-item kinds whose effects the client reads.
package com.pixelmonmod.pixelmon.enums.heldItems;

public enum EnumHeldItems {
    other, choiceItem, assaultVest, evAdjusting, ironBall, deepSeaScale, deepSeaTooth, eviolite, quickPowder,
    metalPowder, thickClub, lightBall, megaStone
}
