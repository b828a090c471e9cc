// Stand-in for Pixelmon's EVStore (stubs/): effort values for HP..Speed.
package com.pixelmonmod.pixelmon.api.pokemon.stats;

public class EVStore {
    private final int[] values = new int[6];

    public EVStore(int... values) {
        System.arraycopy(values, 0, this.values, 0, Math.min(6, values.length));
    }

    public int getStat(BattleStatsType type) {
        return type.ordinal() < 6 ? values[type.ordinal()] : 0;
    }
}
