// Stand-in for Pixelmon's Attack (stubs/): a move in a moveset, with its PP.
package com.pixelmonmod.pixelmon.battles.attacks;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import net.minecraft.core.Holder;

public class Attack {
    public int pp;
    private final ImmutableAttack move;

    public Attack(ImmutableAttack move) {
        this.move = move;
        this.pp = move.pp;
    }

    public ImmutableAttack getMove() {
        return move;
    }

    public Holder<Type> getType() {
        return Type.holder(move.type);
    }

    public int getPP() {
        return pp;
    }

    public int getMaxPP() {
        return move.pp;
    }
}
