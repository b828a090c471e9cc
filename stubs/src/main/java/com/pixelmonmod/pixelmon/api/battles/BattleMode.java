// Stand-in for Pixelmon's BattleMode (stubs/): which battle sub-screen is showing.
package com.pixelmonmod.pixelmon.api.battles;

public enum BattleMode { WAITING, MAIN_MENU, CHOOSE_ATTACK, CHOOSE_POKEMON, CHOOSE_BAG, YES_NO_FORFEIT }
