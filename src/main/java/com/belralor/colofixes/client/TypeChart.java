package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.context.ContextKeys;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.client.ClientProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Builds type-matchup rows. For an attacking type it lists which defending types
 * that type hits for a non-neutral multiplier; for a defending typing it lists,
 * across the whole type combination, which attacking types hit for a non-neutral
 * multiplier (x4 … x0).
 *
 * <p>Effectiveness comes from {@link Type#getEffectivenessAgainst}, honouring the
 * active battle's {@link ContextKeys#INVERSE_BATTLE} flag, read defensively and
 * defaulting to a normal battle. Types are resolved from the live registry.
 */
@OnlyIn(Dist.CLIENT)
public final class TypeChart {

    /**
     * The types a chart considers by default. Each chart shows only the rows that
     * deviate from neutral.
     */
    public static final List<ResourceKey<Type>> CHART_TYPES = List.of(
            Type.NORMAL, Type.FIRE, Type.WATER, Type.ELECTRIC, Type.GRASS, Type.ICE,
            Type.FIGHTING, Type.POISON, Type.GROUND, Type.FLYING, Type.PSYCHIC, Type.BUG,
            Type.ROCK, Type.GHOST, Type.DRAGON, Type.DARK, Type.STEEL, Type.FAIRY);

    /** "Super effective" green (0xFF55FF55, no alpha). */
    private static final int GREEN = 0x55FF55;
    /** "Not very effective" red (0xFFFF5555, no alpha). */
    private static final int RED = 0xFF5555;
    /** "No effect / immune" grey (0xFFAAAAAA, no alpha). */
    private static final int GREY = 0xAAAAAA;

    private TypeChart() {}

    /**
     * The non-neutral matchup rows for {@code attacker} against each charted
     * defending type.
     */
    public static List<TypeRow> forAttackingType(Holder<Type> attacker) {
        return forAttackingType(attacker, CHART_TYPES);
    }

    /**
     * The weakness / resistance / immunity matchup rows for a defending typing.
     * {@code defenders} is the typing whose rows are built, folded across the
     * combination so a dual-type Pokemon gets one combined list. Rows that are
     * fully neutral against the combination drop out.
     */
    public static List<TypeRow> forDefendingTypes(List<Holder<Type>> defenders) {
        return forDefendingTypes(defenders, CHART_TYPES);
    }

    /**
     * {@link #forAttackingType(Holder)} against a custom chart.
     */
    public static List<TypeRow> forAttackingType(Holder<Type> attacker,
                                                 List<ResourceKey<Type>> chart) {
        if (attacker == null) return List.of();
        // Here inverse() is read again for every charted defending type.
        return build(chart, defending -> attacker.value()
                .getEffectivenessAgainst(defending, inverse()));
    }

    /**
     * {@link #forDefendingTypes(List)} against a custom chart - one entry per
     * attacking type charted against the defending combination.
     */
    public static List<TypeRow> forDefendingTypes(List<Holder<Type>> defenders,
                                                  List<ResourceKey<Type>> chart) {
        if (defenders == null || defenders.isEmpty()) return List.of();
        boolean inverse = inverse(); // one battle-context read per chart, not per cell
        return build(chart, attacker -> {
            // Multipliers multiply together: 2 × 2 = 4, 2 × 0.5 = 1 (dropped as neutral), and any
            // 0 gives 0. Null entries are skipped, so a list of only nulls charts as fully
            // neutral.
            double multiplier = 1.0;
            // Stack the attacker's effectiveness against each defending type in turn:
            // super-effective cancels not-effective, and any immunity zeroes the whole.
            for (Holder<Type> defending : defenders) {
                if (defending == null) continue;
                multiplier *= attacker.value().getEffectivenessAgainst(defending, inverse);
            }
            return multiplier;
        });
    }

    // -- internals -----------------------------------------------------------

    /**
     * Buckets the {@code chart} types by the multiplier {@code effectiveness} gives
     * each, dropping fully-neutral (×1) entries so only the deviating rows remain.
     */
    private static List<TypeRow> build(List<ResourceKey<Type>> chart, Effectiveness effectiveness) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || chart == null) return List.of();
            RegistryAccess access = mc.level.registryAccess();

            // Bucket each type that deviates from neutral by its multiplier.
            Map<Double, List<Holder<Type>>> buckets = new LinkedHashMap<>();
            for (ResourceKey<Type> key : chart) {
                Holder<Type> other;
                try {
                    // holderOrThrow throws for a key missing from this registry.
                    other = access.holderOrThrow(key);
                } catch (Throwable notRegistered) {
                    continue; // not in this registry - skip rather than abort the lot
                }
                double multiplier = effectiveness.against(other);
                // This is an exact comparison; only a product of exactly 1.0 counts as neutral.
                if (multiplier == 1.0) continue; // neutral — nothing to show
                buckets.computeIfAbsent(multiplier, m -> new ArrayList<>()).add(other);
            }
            if (buckets.isEmpty()) return List.of(); // all neutral: no displayable row

            // Strongest multiplier first, immunity last.
            List<Double> order = new ArrayList<>(buckets.keySet());
            // Descending order gives rows such as x4, x2, x0.5, x0.25, Immune.
            order.sort((a, b) -> Double.compare(b, a));

            List<TypeRow> rows = new ArrayList<>(order.size());
            for (double multiplier : order) {
                rows.add(new TypeRow(label(multiplier), colour(multiplier),
                        buckets.get(multiplier)));
            }
            return rows;
        } catch (Throwable chartError) {
            return List.of(); // no level / registry mid-load - omit the rows rather than crash
        }
    }

    /** Row caption for a multiplier: "x2", "x4", "x0.5", "x0.25", "Immune" at none. */
    private static Component label(double multiplier) {
        if (multiplier == 0.0) return Component.literal("Immune").withStyle(ChatFormatting.DARK_GRAY);
        // Whole numbers drop the ".0": 2.0 shows as "x2", while 0.5 shows as "x0.5".
        String number = multiplier == Math.floor(multiplier)
                ? String.valueOf((long) multiplier) : String.valueOf(multiplier);
        return Component.literal("x" + number);
    }

    /** ARGB label colour (0xFFRRGGBB): green for super, red for not-very, grey for an
     *  immune / zero-effect row. */
    private static int colour(double multiplier) {
        // OR-ing in 0xFF000000 makes the colour opaque, e.g. 0xFF55FF55. A multiplier above 1 is
        // green; anything between 0 and 1 is red.
        if (multiplier == 0.0) return 0xFF000000 | GREY;
        return 0xFF000000 | (multiplier > 1.0 ? GREEN : RED);
    }

    /** Whether the active battle swaps effective / not-effective (inverse mode). */
    private static boolean inverse() {
        try {
            return ClientProxy.battleManager != null
                    && ClientProxy.battleManager.getOrDefault(ContextKeys.INVERSE_BATTLE, false);
        } catch (Throwable contextError) {
            return false; // context not ready - assume a normal (non-inverse) battle
        }
    }

    /** The effectiveness multiplier for one charted type. */
    @FunctionalInterface
    private interface Effectiveness {
        double against(Holder<Type> defending);
    }
}
