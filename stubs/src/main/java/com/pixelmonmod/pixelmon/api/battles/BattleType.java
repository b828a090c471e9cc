// Stand-in for Pixelmon's BattleType (stubs/): the battle format.
package com.pixelmonmod.pixelmon.api.battles;

public enum BattleType { SINGLE, DOUBLE, TRIPLE, RAID }
