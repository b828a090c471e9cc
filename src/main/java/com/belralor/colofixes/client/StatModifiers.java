package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.api.registry.RegistryValue;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.enums.DynamaxState;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;
import com.pixelmonmod.pixelmon.items.HeldItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Stat multipliers contributed by the <b>held item</b> (Assault Vest
 * Sp.Def x1.5, Choice items x1.5, Iron Ball / EV-Adjusting Speed x0.5,
 * Deep Sea Scale/Tooth on Clamperl, Eviolite, Metal/Quick Powder
 * on Ditto, Thick Club / Light Ball on their species). {@code forPokemon}
 * returns the matching list.
 *
 * <p>Modifiers are only reported once {@link StatStages#itemState} confirms
 * the held item as PRESENT.
 */
@OnlyIn(Dist.CLIENT)
public final class StatModifiers {

    private StatModifiers() {}

    /** A held-item-induced stat multiplier. */
    public record Modifier(StatStages.Stat stat, float multiplier) {}

    /** Shared immutable empty result. */
    private static final List<Modifier> NONE = List.of();

    /**
     * Stat multipliers from the held item. Returns an empty list when the
     * item's presence is not confirmed or it grants no known multiplier.
     */
    public static List<Modifier> forPokemon(PixelmonClientData p) {
        if (p == null || p.heldItem == null || p.species == null) return NONE;
        // The client-side item is only trusted once its presence is confirmed.
        if (StatStages.itemState(p.pokemonUUID) != StatStages.ItemState.PRESENT) return NONE;

        // Reflection or registry failures are logged at debug level only, and the caller just sees
        // no modifiers.
        try {
            return compute(p, p.heldItem);
        } catch (Throwable t) {
            MyMod.LOGGER.debug("[colofixes] held-item multiplier lookup failed", t);
            return NONE;
        }
    }

    private static List<Modifier> compute(PixelmonClientData p, HeldItem item) {
        EnumHeldItems type = item.getHeldItemType();
        if (type == null) return NONE;
        switch (type) {
            case choiceItem: {
                // No Choice boost while dynamaxed.
                if (p.dynamax != null && p.dynamax != DynamaxState.NONE) return NONE;
                // The boosted stat is read from the item. If the field is absent or not a
                // BattleStatsType, map yields null and the result is empty.
                return one(read(item, "effectType", BattleStatsType.class), 1.5f);
            }
            case assaultVest: return one(BattleStatsType.SPECIAL_DEFENSE, 1.5f);
            case evAdjusting:
            case ironBall:    return one(BattleStatsType.SPEED, 0.5f);
            // Deep Sea items only work on Clamperl.
            case deepSeaScale:
            case deepSeaTooth:
                // Deep Sea Scale boosts Sp.Def and Deep Sea Tooth boosts Sp.Atk, both x2.
                return !isSpecies(p, PixelmonSpecies.CLAMPERL) ? NONE
                        : one(type == EnumHeldItems.deepSeaScale
                                        ? BattleStatsType.SPECIAL_DEFENSE : BattleStatsType.SPECIAL_ATTACK,
                                2.0f);
            // Eviolite: only for Pokémon that can still evolve.
            case eviolite: return canEviolite(p) ? statEnhancing(item) : NONE;
            // Metal / Quick Powder only work on Ditto.
            case quickPowder:
            case metalPowder: return isSpecies(p, PixelmonSpecies.DITTO) ? statEnhancing(item) : NONE;
            // Light Ball and Thick Club only work on the species the item lists.
            case thickClub:
            case lightBall: return affects(p, item) ? statEnhancing(item) : NONE;
            default: return NONE;
        }
    }

    /** Expands the item's {@code raisedStats} / {@code statMultiplier} into
     *  modifiers; NONE if either field cannot be read. */
    private static List<Modifier> statEnhancing(HeldItem item) {
        BattleStatsType[] raised = read(item, "raisedStats", BattleStatsType[].class);
        Float mult = read(item, "statMultiplier", Float.class);
        if (raised == null || mult == null) return NONE;
        List<Modifier> out = new ArrayList<>(raised.length);
        // Raised stats that map to no StatStages.Stat are dropped. The list can therefore come
        // back empty even when both fields are present.
        for (BattleStatsType t : raised) {
            StatStages.Stat s = map(t);
            if (s != null) out.add(new Modifier(s, mult));
        }
        return out;
    }

    /** True iff {@code p}'s species is among the item's {@code affected}
     *  species; a missing list affects nothing. */
    @SuppressWarnings("unchecked")
    private static boolean affects(PixelmonClientData p, HeldItem item) {
        // The array elements are unchecked. Each get() is guarded separately, so one bad entry
        // does not stop the scan.
        Supplier<Species>[] affected = read(item, "affected", Supplier[].class);
        if (affected == null) return false;
        for (Supplier<Species> s : affected) {
            try {
                Species species = s.get();
                if (species != null && p.species.is(species)) return true;
            } catch (Throwable ignored) {
                // unresolvable entry — keep scanning
            }
        }
        return false;
    }

    /**
     * Eviolite applies if the Pokémon's form still has evolutions, except for
     * Pikachu and Meowth with the Gigantamax factor.
     */
    private static boolean canEviolite(PixelmonClientData p) {
        // The Gigantamax exclusion is checked first, so it holds even when the form can still
        // evolve.
        if (p.gmaxFactor) {
            if (isSpecies(p, PixelmonSpecies.PIKACHU) || isSpecies(p, PixelmonSpecies.MEOWTH)) return false;
        }
        Stats forme = p.species.getForm(p.form);
        // A missing form entry counts as fully evolved.
        return forme != null && !forme.getEvolutions().isEmpty();
    }

    /** Safe {@code p.species.is(species)}; false if the registry value cannot be resolved. */
    private static boolean isSpecies(PixelmonClientData p, RegistryValue<Species> species) {
        try {
            Species s = species.getValueUnsafe();
            return s != null && p.species.is(s);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static List<Modifier> one(BattleStatsType type, float multiplier) {
        StatStages.Stat s = map(type);
        return s == null ? NONE : List.of(new Modifier(s, multiplier));
    }

    /**
     * BattleStatsType values not listed here map to null, and callers drop them.
     */
    private static StatStages.Stat map(BattleStatsType t) {
        if (t == null) return null;
        switch (t) {
            case ATTACK:          return StatStages.Stat.ATTACK;
            case DEFENSE:         return StatStages.Stat.DEFENSE;
            case SPECIAL_ATTACK:  return StatStages.Stat.SPECIAL_ATTACK;
            case SPECIAL_DEFENSE: return StatStages.Stat.SPECIAL_DEFENSE;
            case SPEED:           return StatStages.Stat.SPEED;
            case ACCURACY:        return StatStages.Stat.ACCURACY;
            case EVASION:         return StatStages.Stat.EVASION;
            default:              return null;
        }
    }

    private static final Map<String, Field> FIELDS = new ConcurrentHashMap<>();
    /** Sentinel cached for fields that do not exist. */
    private static final Field MISSING;
    static {
        Field m = null;
        try {
            // The sentinel reflects this class's own MISSING field. It is only compared by
            // identity, and no real lookup on an item class returns this instance.
            m = StatModifiers.class.getDeclaredField("MISSING");
        } catch (NoSuchFieldException ignored) {
            // the constant is declared in this class
        }
        MISSING = m;
    }

    /** Reads an instance field by name on {@code owner} (searching superclasses)
     *  if its value is an instance of {@code expected}, else {@code null}.
     *  Lookups are cached by (concrete class, field name); missing fields cache
     *  a sentinel so they are never re-probed. */
    @SuppressWarnings("unchecked")
    private static <T> T read(Object owner, String name, Class<T> expected) {
        Class<?> klass = owner.getClass();
        // The cache key is the concrete class name plus the field name, for example
        // "SomeItem#raisedStats". Two item classes sharing a field name each get their own entry.
        Field f = FIELDS.computeIfAbsent(klass.getName() + "#" + name, k -> {
            // The walk stops before Object, so only fields declared on the item's own class chain
            // are found.
            for (Class<?> c = klass; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field found = c.getDeclaredField(name);
                    // The field may be private. If access is refused, the RuntimeException is
                    // caught and the walk moves on to the superclass.
                    found.setAccessible(true);
                    return found;
                } catch (NoSuchFieldException ignored) {
                    // not declared on this class
                } catch (RuntimeException ignored) {
                    // inaccessible; try the superclass
                }
            }
            // A sentinel is returned because computeIfAbsent stores nothing when the function
            // yields null. A null result would make every later call for that key walk the
            // hierarchy again.
            return MISSING;
        });
        // The f == null check covers the case where MISSING itself could not be resolved, so
        // nothing was cached.
        if (f == null || f == MISSING) return null;
        try {
            Object v = f.get(owner);
            // isInstance is false for null, so both a null value and a value of the wrong type
            // come back as null rather than throwing a ClassCastException.
            return expected.isInstance(v) ? (T) v : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
