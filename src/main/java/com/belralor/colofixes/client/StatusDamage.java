package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Estimates the end-of-turn residual damage a status condition inflicts.
 *
 * <p>Poison is a flat 12.5% of max HP per turn, badly poisoned (toxic) ramps by
 * 1/16 of max HP per tick, and burn is a flat 6.25% per turn. A status that is
 * not mapped, or a Pokemon at an unknown HP, yields no readout rather than a guess.
 */
@OnlyIn(Dist.CLIENT)
public final class StatusDamage {

    private StatusDamage() {}

    /** A status's estimated per-turn residual: the short {@code label} ("Psn" /
     *  "Tox" / "Brn"), the {@code amount} lost each turn, and that as a
     *  {@code percent} of max HP. */
    public record Residual(String label, int amount, double percent) {}

    /**
     * The estimated residual damage {@code pokemon}'s status inflicts each turn, or
     * {@code null} when it has no poison, toxic or burn status, its poison heals it,
     * or its max HP is unknown. Any failure degrades to {@code null}.
     */
    public static Residual forPokemon(PixelmonClientData pokemon) {
        if (pokemon == null || pokemon.maxHealth <= 0 || pokemon.status < 0) return null;
        try {
            // An index with no matching status type yields null, which ends here with no readout.
            StatusType type = StatusType.getEffect(pokemon.status);
            if (type == null) return null;

            String label;
            float percentPerTurn;
            if (type == StatusType.Poison) {
                // A Pokemon whose poison heals it takes no residual damage.
                if (StatStages.poisonHeals(pokemon.pokemonUUID)) return null;
                label = "Psn";
                percentPerTurn = 12.5f;
            } else if (type == StatusType.PoisonBadly) {
                // A Pokemon whose poison heals it takes no residual damage.
                if (StatStages.poisonHeals(pokemon.pokemonUUID)) return null;
                label = "Tox";
                // The n-th toxic tick (1-based) hits n/16 of max health; the next
                // tick is the one after those already counted.
                int nextTick = StatStages.poisonTicks(pokemon.pokemonUUID) + 1;
                percentPerTurn = nextTick * 100f / 16f;
            } else if (type == StatusType.Burn) {
                label = "Brn";
                percentPerTurn = 6.25f;
            } else {
                return null;
            }

            // A tiny pool should still read as at least 1 HP.
            int amount = Math.max(1, (int) (pokemon.maxHealth * percentPerTurn / 100f));
            // The percent is recomputed from the rounded amount, so it matches the HP shown: 6 of
            // 100 reads 6.0, and 1 of 7 reads about 14.3.
            return new Residual(label, amount, amount * 100.0 / pokemon.maxHealth);
        } catch (Throwable damageError) {
            // A readout is nice-to-have, never worth a crash.
            return null;
        }
    }

}
