// Stand-in for Pixelmon's BattleStatsType (stubs/): the six permanent stats first (their ordinal indexes stat arrays).
package com.pixelmonmod.pixelmon.api.pokemon.stats;

public enum BattleStatsType { HP, ATTACK, DEFENSE, SPECIAL_ATTACK, SPECIAL_DEFENSE, SPEED, ACCURACY, EVASION, NONE }
