// Stand-in for Pixelmon's StatsEffectPost (stubs/): a stat-stage change on the user after the hit.
package com.pixelmonmod.pixelmon.battles.attacks.specialAttacks;

import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.battles.attacks.EffectBase;

public class StatsEffectPost extends EffectBase {
    public BattleStatsType type;
    public int amount;

    public StatsEffectPost(BattleStatsType type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
