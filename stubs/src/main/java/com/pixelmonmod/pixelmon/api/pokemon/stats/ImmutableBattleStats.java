// Stand-in for Pixelmon's ImmutableBattleStats (stubs/): a form's base stats for HP..Speed.
package com.pixelmonmod.pixelmon.api.pokemon.stats;

public class ImmutableBattleStats {
    private final int[] values;

    public ImmutableBattleStats(int hp, int attack, int defence, int specialAttack, int specialDefence, int speed) {
        values = new int[] {hp, attack, defence, specialAttack, specialDefence, speed};
    }

    public int getStat(BattleStatsType type) {
        return type.ordinal() < 6 ? values[type.ordinal()] : 0;
    }
}
