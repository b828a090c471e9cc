package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Estimates the range an observed Pokemon's stat can take at its seen level.
 *
 * <p>IVs, EVs and nature are unknown, so every estimate is a range: from 0 IVs, 0 EVs and a hindering nature
 * up to 31 IVs, 252 EVs and a boosting nature.
 */
@OnlyIn(Dist.CLIENT)
public final class StatEstimate {

	private StatEstimate() { }

	/** An inclusive range. */
	public record Range(int min, int max) { }

	/**
	 * The possible speed of a Pokemon.
	 *
	 * @return the range, or null when it cannot be estimated
	 */
	public static Range speed(PixelmonClientData pokemon) {
		return of(pokemon, BattleStatsType.SPEED);
	}

	/** The range for any stat except HP, NONE and the accuracy pair; null for those or when data is missing. */
	public static Range of(PixelmonClientData pokemon, BattleStatsType stat) {
		try {
			if (pokemon == null || pokemon.level <= 0)
				return null;
			// Only the remaining battle stats follow the single formula in calculate().
			if (stat == BattleStatsType.HP || stat == BattleStatsType.NONE
					|| stat == BattleStatsType.ACCURACY || stat == BattleStatsType.EVASION)
				return null;

			Stats form = pokemon.getBaseStats();
			if (form == null || form.getBattleStats() == null)
				return null;
			int base = form.getBattleStats().getStat(stat);
			if (base <= 0)
				return null;

			// For base 100 at level 50: the minimum is floor(200*50/100 + 5) = 105, times 0.9 is
			// 94.5, which truncates to 94. The maximum is floor(294*50/100 + 5) = 152, times 1.1
			// is 167.2, which truncates to 167.
			int min = calculate(base, pokemon.level, 0, 0, 0.9f);
			int max = calculate(base, pokemon.level, 31, 252, 1.1f);
			return new Range(min, max);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/** floor((IV + 2*base + EV/4) * level / 100 + 5), scaled by nature and truncated. */
	private static int calculate(int base, int level, int iv, int ev, float nature) {
		float value = (iv + 2f * base + ev / 4f) * level;
		value /= 100f;
		value += 5f;
		// Flooring comes before the nature factor, and a second truncation comes after it.
		// Swapping the two steps can shift the result by one.
		value = (float)Math.floor(value);
		value *= nature;
		return (int)value;
	}

}
