// Stand-in for Pixelmon's BagSection (stubs/): the battle bag's pockets.
package com.pixelmonmod.pixelmon.api.battles;

public enum BagSection { HP_RESTORE, STATUS_RESTORE, POKEBALLS, BATTLE_ITEMS }
