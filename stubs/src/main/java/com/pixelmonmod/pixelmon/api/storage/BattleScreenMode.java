// Stand-in for Pixelmon's BattleScreenMode (stubs/): the player's battle screen setting.
package com.pixelmonmod.pixelmon.api.storage;

public enum BattleScreenMode { FULL, NO_BACKGROUND, DISABLED }
