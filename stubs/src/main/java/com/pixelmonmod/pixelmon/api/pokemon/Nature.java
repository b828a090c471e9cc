// Stand-in for Pixelmon's Nature (stubs/): the 25 natures in the games' order; row = raised stat, column = lowered.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;

import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.*;

public enum Nature {
    HARDY, LONELY, BRAVE, ADAMANT, NAUGHTY, BOLD, DOCILE, RELAXED, IMPISH, LAX, TIMID, HASTY, SERIOUS, JOLLY, NAIVE,
    MODEST, MILD, QUIET, BASHFUL, RASH, CALM, GENTLE, SASSY, CAREFUL, QUIRKY;

    private static final BattleStatsType[] ORDER = {ATTACK, DEFENSE, SPEED, SPECIAL_ATTACK, SPECIAL_DEFENSE};

    public BattleStatsType getIncreasedStat() {
        return ORDER[ordinal() / 5];
    }

    public BattleStatsType getDecreasedStat() {
        return ORDER[ordinal() % 5];
    }

    public String getLocalizedName() {
        return name().charAt(0) + name().substring(1).toLowerCase(java.util.Locale.ROOT);
    }
}
