// Stand-in for Pixelmon's AttackRegistry (stubs/): a small move list, looked up by name ignoring case and spacing.
package com.pixelmonmod.pixelmon.api.battles.attack;

import static com.pixelmonmod.pixelmon.api.battles.AttackCategory.*;
import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.*;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.attacks.ImmutableAttack;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffect;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffectPost;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.attackModifiers.Priority;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class AttackRegistry {
    private static final List<ImmutableAttack> MOVES = List.of(
            new ImmutableAttack("Tackle", Type.NORMAL, PHYSICAL, 40, 100, 35, true),
            new ImmutableAttack("Quick Attack", Type.NORMAL, PHYSICAL, 40, 100, 30, true, new Priority(1)),
            new ImmutableAttack("Earthquake", Type.GROUND, PHYSICAL, 100, 100, 10, true),
            new ImmutableAttack("Close Combat", Type.FIGHTING, PHYSICAL, 120, 100, 5, true,
                    new StatsEffectPost(DEFENSE, -1), new StatsEffectPost(SPECIAL_DEFENSE, -1)),
            new ImmutableAttack("Thunderbolt", Type.ELECTRIC, SPECIAL, 90, 100, 15, true),
            new ImmutableAttack("Flamethrower", Type.FIRE, SPECIAL, 90, 100, 15, true),
            new ImmutableAttack("Surf", Type.WATER, SPECIAL, 90, 100, 15, true),
            new ImmutableAttack("Shadow Ball", Type.GHOST, SPECIAL, 80, 100, 15, true,
                    new StatsEffect(SPECIAL_DEFENSE, -1, false).chance(20)),
            new ImmutableAttack("Thunder Wave", Type.ELECTRIC, STATUS, 0, 90, 20, true),
            new ImmutableAttack("Growl", Type.NORMAL, STATUS, 0, 100, 40, true, new StatsEffect(ATTACK, -1, false)),
            new ImmutableAttack("Swords Dance", Type.NORMAL, STATUS, 0, -1, 20, false, new StatsEffect(ATTACK, 2, true)),
            new ImmutableAttack("Dragon Dance", Type.DRAGON, STATUS, 0, -1, 20, false,
                    new StatsEffect(ATTACK, 1, true), new StatsEffect(SPEED, 1, true)),
            new ImmutableAttack("Protect", Type.NORMAL, STATUS, 0, -1, 10, false, new Priority(4)),
            new ImmutableAttack("Stealth Rock", Type.ROCK, STATUS, 0, -1, 20, true),
            new ImmutableAttack("Spikes", Type.GROUND, STATUS, 0, -1, 20, true),
            new ImmutableAttack("Toxic", Type.POISON, STATUS, 0, 90, 10, true));

    private AttackRegistry() {
    }

    public static Optional<ImmutableAttack> getAttackBase(String name) {
        String wanted = simplify(name);
        return MOVES.stream().filter(m -> simplify(m.getAttackName()).equals(wanted)).findFirst();
    }

    private static String simplify(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[\\s_-]", "");
    }
}
