// Stand-in for Pixelmon's Moveset (stubs/): up to four attacks and the ability that goes with them.
package com.pixelmonmod.pixelmon.api.pokemon.stats;

import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;

public class Moveset {
    public Attack[] attacks = new Attack[4];
    private final Ability ability;

    public Moveset(Ability ability, Attack... attacks) {
        this.ability = ability;
        System.arraycopy(attacks, 0, this.attacks, 0, Math.min(4, attacks.length));
    }

    public Ability getAbility() {
        return ability;
    }
}
