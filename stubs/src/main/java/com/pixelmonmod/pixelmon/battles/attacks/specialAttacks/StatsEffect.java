// Stand-in for Pixelmon's StatsEffect (stubs/): a stat-stage change on the user or the target.
package com.pixelmonmod.pixelmon.battles.attacks.specialAttacks;

import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.battles.attacks.EffectBase;

public class StatsEffect extends EffectBase {
    public BattleStatsType type;
    public int amount;
    public boolean isUser;

    public StatsEffect(BattleStatsType type, int amount, boolean isUser) {
        this.type = type;
        this.amount = amount;
        this.isUser = isUser;
    }
}
