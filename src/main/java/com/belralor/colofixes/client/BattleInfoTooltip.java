package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.Nature;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.pokemon.stats.EVStore;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/** Builds tooltip lines describing a Pokémon. Everything here is the data the client
 *  already has, read defensively so a failure never escapes. */
public final class BattleInfoTooltip {

    private BattleInfoTooltip() {}

    /** The full tooltip for a battle participant. An empty list means there is nothing to show. */
    public static List<Component> build(PixelmonClientData d) {
        List<Component> lines = new ArrayList<>();
        // A null input yields an empty list, which means nothing to show.
        if (d == null) return lines;
        // Lines added before a throw are kept, so a failure yields a partial tooltip rather than
        // none.
        try {
            MutableComponent header = PokemonLabel.name(d)
                    .withStyle(ChatFormatting.YELLOW);
            String held = PokemonLabel.heldItemName(d);
            if (held != null) {
                header.append(Component.literal(" @ ").withStyle(ChatFormatting.DARK_GRAY))
                      .append(Component.literal(held).withStyle(ChatFormatting.WHITE));
            }
            header.append(Component.literal("  Lv." + d.level).withStyle(ChatFormatting.GRAY));
            lines.add(header);

            String status = statusName(d.status);
            if (status != null) {
                MutableComponent line = Component.literal("Status: ").withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(status).withStyle(ChatFormatting.GOLD));
                StatusDamage.Residual chip = StatusDamage.forPokemon(d);
                if (chip != null) {
                    line.append(Component.literal("  -" + chip.amount() + " HP")
                                    .withStyle(ChatFormatting.RED))
                        .append(Component.literal(" (" + trimPercent(chip.percent()) + "%)")
                                .withStyle(ChatFormatting.DARK_GRAY));
                }
                lines.add(line);
            }

            // The ability comes from the moveset here, so a missing moveset also hides the
            // ability.
            Ability ability = d.moveset != null ? d.moveset.getAbility() : null;
            if (ability != null) {
                lines.add(Component.literal("Ability: ").withStyle(ChatFormatting.AQUA)
                        .append(ability.getTranslatedName().copy().withStyle(ChatFormatting.WHITE)));
            }

            // The int cast drops any fraction of the current health, so 12.7 shows as 12.
            lines.add(label("HP", (int) d.health.get() + "/" + d.maxHealth));

            // This has its own catch, so a failure there still lets the move list follow.
            appendCompetitive(lines, d);

            if (d.moveset != null && d.moveset.attacks != null) {
                lines.add(Component.literal("Moves:").withStyle(ChatFormatting.AQUA));
                // Null attacks or moves are skipped, so fewer rows than slots can appear.
                for (Attack a : d.moveset.attacks) {
                    if (a == null || a.getMove() == null) continue;
                    String name = a.getMove().getAttackName();
                    String pp = "  (" + a.getPP() + "/" + a.getMaxPP() + ")";
                    lines.add(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                            .append(Component.literal(name).withStyle(ChatFormatting.WHITE))
                            .append(Component.literal(pp).withStyle(ChatFormatting.DARK_GRAY)));
                }
            }
        } catch (Throwable ignored) {
            // Never break the battle screen over a tooltip.
        }
        return lines;
    }

    /** The tooltip for the opposing side: the species name, form and palette, plus an estimated
     *  speed range when one is available. An empty list means there is nothing worth showing. */
    public static List<Component> buildOpponent(PixelmonClientData d) {
        List<Component> lines = new ArrayList<>();
        // Without a species there is nothing to name, so nothing is shown.
        if (d == null || d.species == null) return lines;
        try {
            MutableComponent header = d.species.getTranslatedName().copy().withStyle(ChatFormatting.YELLOW);
            lines.add(header);

            String form = d.form;
            // Only empty and "base" are hidden here; buildFromPokemon also hides "none".
            if (form != null && !form.isEmpty() && !form.equalsIgnoreCase("base")) {
                // Underscores and hyphens become spaces, and capitalize lowercases everything
                // after the first character, so "alola_form" shows as "Alola form".
                lines.add(label("Form", capitalize(form.replace('_', ' ').replace('-', ' '))));
            }
            String palette = d.palette;
            if (palette != null && !palette.isEmpty() && !palette.equalsIgnoreCase("none")
                    && !palette.equalsIgnoreCase("default")) {
                lines.add(label("Palette", capitalize(palette.replace('_', ' ').replace('-', ' '))));
            }

            // Speed is only estimated as a range here, since the foe's own stats are not known.
            MutableComponent speed = speedLine(d, null);
            if (speed != null) lines.add(speed);
        } catch (Throwable ignored) {
            // Never break the battle screen over a tooltip.
        }
        return lines;
    }

    /** Speed line from a known {@link Pokemon}'s speed stat; null when it is unknown or not positive. */
    private static MutableComponent speedLine(Pokemon known) {
        if (known == null) return null;
        int speed = known.getStat(BattleStatsType.SPEED);
        // Zero or negative speed is treated as unknown and yields no line.
        if (speed <= 0) return null;
        return Component.literal("Speed: ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(String.valueOf(speed)).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("  (before modifiers)").withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Speed line: the exact value when {@code known} is available, otherwise the estimated range
     *  from {@link StatEstimate}, or null when no estimate exists. */
    private static MutableComponent speedLine(PixelmonClientData d, Pokemon known) {
        // A known Pokémon wins over the estimate even when its speed is not positive. In that case
        // no speed line is shown at all.
        if (known != null) return speedLine(known);
        StatEstimate.Range range = StatEstimate.speed(d);
        if (range == null) return null;
        MutableComponent value = Component.literal(range.min() + " to " + range.max())
                .withStyle(ChatFormatting.WHITE);
        return Component.literal("Speed: ").withStyle(ChatFormatting.AQUA)
                .append(value)
                .append(Component.literal("  (before modifiers)").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static MutableComponent label(String key, String value) {
        return Component.literal(key + ": ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }

    /**
     * This sets the column order for the live stat row, the Stats row and the EV row. They line up
     * only while all of them use this array.
     */
    private static final BattleStatsType[] STAT_ORDER = {
            BattleStatsType.HP, BattleStatsType.ATTACK, BattleStatsType.DEFENSE,
            BattleStatsType.SPECIAL_ATTACK, BattleStatsType.SPECIAL_DEFENSE, BattleStatsType.SPEED};

    /** ARGB colour of the "Type" row label. */
    private static final int TYPE_LABEL_COLOUR = 0xFF55FFFF;

    /** Appends speed, nature, live stats and EVs when the Pokémon is in the client's party;
     *  otherwise only the estimated speed line. */
    private static void appendCompetitive(List<Component> lines, PixelmonClientData d) {
        // The catch below swallows any failure and keeps the lines already added, so this block
        // can stop partway.
        try {
            // Without a UUID nothing is added, not even the speed estimate that a Pokémon outside
            // the party gets.
            if (d.pokemonUUID == null) return;
            // Looks only in the client's party; anything not found there takes the estimate path
            // below.
            Pokemon p = ClientStorageManager.party().get(d.pokemonUUID);
            if (p == null) {
                // Not in the client's party, so only the speed estimate is available.
                MutableComponent speed = speedLine(d, null);
                if (speed != null) lines.add(speed);
                return;
            }

            MutableComponent speed = speedLine(d, p);
            if (speed != null) lines.add(speed);

            Nature nature = p.getNature();
            if (nature != null) {
                MutableComponent nat = Component.literal("Nature: ").withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(capitalize(nature.getLocalizedName()))
                                .withStyle(ChatFormatting.WHITE));
                BattleStatsType up = nature.getIncreasedStat();
                BattleStatsType down = nature.getDecreasedStat();
                // A missing side, or the same stat raised and lowered, counts as neutral.
                // natureLine repeats this test; change both together.
                if (up == null || down == null || up == down) {
                    nat.append(Component.literal("  (neutral)").withStyle(ChatFormatting.DARK_GRAY));
                } else {
                    nat.append(Component.literal("  (").withStyle(ChatFormatting.DARK_GRAY))
                       .append(Component.literal("+" + abbrev(up)).withStyle(ChatFormatting.GREEN))
                       .append(Component.literal(" ").withStyle(ChatFormatting.DARK_GRAY))
                       .append(Component.literal("-" + abbrev(down)).withStyle(ChatFormatting.RED))
                       .append(Component.literal(")").withStyle(ChatFormatting.DARK_GRAY));
                }
                lines.add(nat);
            }

            lines.add(liveStatRow(d, p));

            EVStore evs = p.getEVs();
            if (evs != null) {
                lines.add(statRow("EVs", evs::getStat));
            }
        } catch (Throwable ignored) {
        }
    }

    /** The {@link StatStages} stat that tracks stages for a battle stat; null for HP. */
    private static StatStages.Stat trackedStat(BattleStatsType stat) {
        // HP maps to null, so in the live row it never gets a stage, a modifier or a "?".
        return switch (stat) {
            case ATTACK -> StatStages.Stat.ATTACK;
            case DEFENSE -> StatStages.Stat.DEFENSE;
            case SPECIAL_ATTACK -> StatStages.Stat.SPECIAL_ATTACK;
            case SPECIAL_DEFENSE -> StatStages.Stat.SPECIAL_DEFENSE;
            case SPEED -> StatStages.Stat.SPEED;
            default -> null;
        };
    }

    /** Live stats: each base stat scaled by its known stage multiplier and any
     *  {@link StatModifiers} that apply, in the same colours as {@link #statRow}, with a green or
     *  red arrow after a value that differs from base, and {@code ?} where the raw stat is unknown. */
    private static MutableComponent liveStatRow(PixelmonClientData d, Pokemon p) {
        MutableComponent row = Component.literal("Stats: ").withStyle(ChatFormatting.GRAY);
        List<StatModifiers.Modifier> modifiers;
        try {
            // A failure reading modifiers degrades to none, so the row still shows stages and base
            // values.
            modifiers = StatModifiers.forPokemon(d);
        } catch (Throwable ignored) {
            modifiers = List.of();
        }
        for (int i = 0; i < STAT_ORDER.length; i++) {
            BattleStatsType stat = STAT_ORDER[i];
            if (i > 0) row.append(Component.literal("|").withStyle(ChatFormatting.DARK_GRAY));
            StatStages.Stat tracked = trackedStat(stat);
            // The separator is already appended, so a "?" keeps the six columns aligned with the
            // EV row.
            if (tracked != null && d.pokemonUUID != null && StatStages.rawStatUnknown(d.pokemonUUID, tracked)) {
                row.append(Component.literal("?").withStyle(statColor(stat)));
                continue;
            }
            int base = p.getStat(stat);
            float multiplier = 1f;
            // Stages are applied only once they are known for this Pokémon; until then only
            // modifiers scale the stat.
            if (tracked != null && d.pokemonUUID != null && StatStages.isKnown(d.pokemonUUID)) {
                int stage = StatStages.stage(d.pokemonUUID, tracked);
                // Stage 0 is skipped so an unchanged stat keeps multiplier 1 and shows its raw
                // value.
                if (stage != 0) multiplier *= StatBadges.stageMultiplier(tracked, stage);
            }
            if (tracked != null) {
                for (StatModifiers.Modifier m : modifiers) {
                    // Every matching modifier multiplies in along with the stage, so a stage
                    // multiplier of 1.5 and a modifier of 2 give 3.
                    if (m.stat() == tracked) multiplier *= m.multiplier();
                }
            }
            // Exactly 1 keeps the raw stat. Otherwise the product is truncated, so base 137 at 1.5
            // gives 205.5 and shows 205.
            int value = multiplier == 1f ? base : (int) (base * multiplier);
            row.append(Component.literal(Integer.toString(value)).withStyle(statColor(stat)));
            // The arrow compares the truncated value, so a multiplier that leaves the integer
            // unchanged shows no arrow. A base of 1 at 1.5 still shows 1 with no arrow.
            if (value != base) {
                row.append(Component.literal(value > base ? "↑" : "↓")
                        .withStyle(value > base ? ChatFormatting.GREEN : ChatFormatting.RED));
            }
        }
        return row;
    }

    /** A labelled run of the six core stats, each in its stat colour, separated by {@code |}.
     *  Values come via a getter so the same row serves {@link Pokemon#getStat}
     *  and {@link EVStore#getStat}. */
    private static MutableComponent statRow(String label, StatGetter values) {
        MutableComponent row = Component.literal(label + ": ").withStyle(ChatFormatting.GRAY);
        for (int i = 0; i < STAT_ORDER.length; i++) {
            int v = values.get(STAT_ORDER[i]);
            if (i > 0) row.append(Component.literal("|").withStyle(ChatFormatting.DARK_GRAY));
            row.append(Component.literal(Integer.toString(v)).withStyle(statColor(STAT_ORDER[i])));
        }
        return row;
    }

    /** Chat colour for each stat. */
    private static ChatFormatting statColor(BattleStatsType stat) {
        return switch (stat) {
            case ATTACK -> ChatFormatting.RED;
            case DEFENSE -> ChatFormatting.GOLD;
            case SPECIAL_ATTACK -> ChatFormatting.AQUA;
            case SPECIAL_DEFENSE -> ChatFormatting.BLUE;
            case SPEED -> ChatFormatting.LIGHT_PURPLE;
            case HP -> ChatFormatting.GREEN;
            default -> ChatFormatting.WHITE;
        };
    }

    /** Stat-value lookup so a stat row works off a {@link Pokemon} or an
     *  {@link EVStore} without duplicating the formatting. */
    private interface StatGetter {
        int get(BattleStatsType stat);
    }

    /** Short, conventional stat abbreviation for the nature line. */
    private static String abbrev(BattleStatsType stat) {
        // Null becomes "?" rather than failing the nature line.
        if (stat == null) return "?";
        return switch (stat) {
            case ATTACK -> "Atk";
            case DEFENSE -> "Def";
            case SPECIAL_ATTACK -> "SpA";
            case SPECIAL_DEFENSE -> "SpD";
            case SPEED -> "Spe";
            case HP -> "HP";
            default -> stat.name();
        };
    }

    /** Formats a percentage with at most one decimal, e.g. {@code 12.0 -> 12}. */
    private static String trimPercent(double value) {
        // DecimalFormat rounds half-even, so 12.25 shows as 12.2.
        return new DecimalFormat(".#").format(value).replace(".0", "");
    }

    private static String statusName(int statusOrdinal) {
        try {
            // Negative ordinals mean no status. An ordinal the lookup rejects is caught below and
            // also yields null.
            if (statusOrdinal < 0) return null;
            StatusType t = StatusType.getEffect(statusOrdinal);
            if (t == null || t == StatusType.None) return null;
            return switch (t) {
                case Burn -> "Burned";
                case Paralysis -> "Paralyzed";
                case Poison -> "Poisoned";
                case PoisonBadly -> "Badly Poisoned";
                case Freeze -> "Frozen";
                case Frostbite -> "Frostbitten";
                case Sleep -> "Asleep";
                // Other statuses use their enum name with only the first letter upper case, so any
                // inner capitals are lost.
                default -> capitalize(t.name());
            };
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String capitalize(String s) {
        // Null and empty come back unchanged. The rest is lowercased in the root locale so the
        // result does not depend on the player's language.
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
    }

    // --- Type rows -------------------------------------------------------------

    /** Defensive matchup rows for a displayed Pokémon. Read defensively: a failure yields no rows. */
    public static List<TypeRow> defensiveRows(PixelmonClientData d) {
        try {
            // A throw from either the type lookup or the chart gives no rows.
            return d == null ? List.of() : TypeChart.forDefendingTypes(d.getTypes());
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /** A "Type" row listing the given types, skipping "mystery"; null when nothing is left. */
    public static TypeRow typeRow(List<Holder<Type>> types) {
        try {
            if (types == null || types.isEmpty()) return null;
            List<Holder<Type>> shown = new ArrayList<>(types.size());
            for (Holder<Type> h : types) {
                if (h == null || h.value() == null) continue;
                // A holder without a key yields an empty name and is still shown. Only a "mystery"
                // path is dropped, whatever its namespace.
                String name = h.unwrapKey().map(k -> k.location().getPath()).orElse("");
                if (name.equals("mystery")) continue;
                shown.add(h);
            }
            // Returns null rather than an empty row when every type was filtered out.
            return shown.isEmpty() ? null
                    : new TypeRow(Component.literal("Type"), TYPE_LABEL_COLOUR, shown);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Typing row from a displayed battle Pokémon. Read defensively. */
    public static TypeRow typeRowOf(PixelmonClientData d) {
        try {
            // This catch also covers getTypes throwing, which typeRow's own catch cannot reach.
            return d == null ? null : typeRow(d.getTypes());
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Typing row from a {@link Pokemon}. Read defensively. */
    public static TypeRow typeRowOf(Pokemon p) {
        try {
            return p == null ? null : typeRow(p.getTypes());
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Combine a typing row with further rows into one ordered list (typing first),
     *  dropping any null or empty row. */
    public static List<TypeRow> rows(TypeRow typing, List<TypeRow> rest) {
        List<TypeRow> out = new ArrayList<>();
        // The result is never null; typing stays first and rows reporting empty are dropped.
        if (typing != null && !typing.isEmpty()) out.add(typing);
        if (rest != null) for (TypeRow row : rest) if (row != null && !row.isEmpty()) out.add(row);
        return out;
    }

    // --- Tooltip from a Pokemon -------------------------------------------------

    /** Build the tooltip lines straight from a {@link Pokemon}: name, level, form, palette,
     *  ability, item, status, HP, speed, nature, stats, EVs and moves. Any failure stops adding
     *  lines, so a throw never escapes. */
    public static List<Component> buildFromPokemon(Pokemon p) {
        List<Component> lines = new ArrayList<>();
        if (p == null) return lines;
        try {
            MutableComponent header = (p.getDisplayName() == null
                    ? Component.literal("?")
                    : p.getDisplayName().copy()).withStyle(ChatFormatting.YELLOW);
            header.append(Component.literal("  Lv." + p.getPokemonLevel()).withStyle(ChatFormatting.GRAY));
            lines.add(header);

            // Show a non-base form; guarded so a form lookup failure never breaks the other lines.
            try {
                if (p.getForm() != null && p.getForm().getName() != null) {
                    String form = p.getForm().getName();
                    if (!form.isEmpty() && !form.equalsIgnoreCase("none") && !form.equalsIgnoreCase("base")) {
                        lines.add(label("Form", capitalize(form.replace('_', ' ').replace('-', ' '))));
                    }
                }
            } catch (Throwable ignored) {}

            // Same for a non-default palette, guarded independently.
            try {
                if (p.getPalette() != null && p.getPalette().getName() != null) {
                    String palette = p.getPalette().getName();
                    if (!palette.isEmpty() && !palette.equalsIgnoreCase("none")
                            && !palette.equalsIgnoreCase("default")) {
                        lines.add(label("Palette", capitalize(palette.replace('_', ' ').replace('-', ' '))));
                    }
                }
            } catch (Throwable ignored) {}

            Ability ability = p.getAbility();
            if (ability != null) {
                lines.add(Component.literal("Ability: ").withStyle(ChatFormatting.AQUA)
                        .append(ability.getTranslatedName().copy().withStyle(ChatFormatting.WHITE)));
            }

            // Shows "None" both for an empty hand and when reading the item fails.
            String item = "None";
            try {
                ItemStack held = p.getHeldItem();
                if (held != null && !held.isEmpty()) item = held.getHoverName().getString();
            } catch (Throwable ignored) {}
            lines.add(label("Item", item));

            // Unlike build, no residual damage is shown here.
            String status = statusName(p.getStatus() == null ? null : p.getStatus().type);
            if (status != null) {
                lines.add(Component.literal("Status: ").withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(status).withStyle(ChatFormatting.GOLD)));
            }

            lines.add(label("HP", p.getHealth() + "/" + p.getMaxHealth()));

            // Speed, nature, stats, EVs and moves.
            MutableComponent speed = speedLine(p);
            if (speed != null) lines.add(speed);
            Nature nature = p.getNature();
            if (nature != null) lines.add(natureLine(nature));
            // Plain stats with no stages or modifiers, unlike the live row in the battle tooltip.
            lines.add(statRow("Stats", p::getStat));
            EVStore evs = p.getEVs();
            if (evs != null) lines.add(statRow("EVs", evs::getStat));
            Moveset moveset = p.getMoveset();
            if (moveset != null && moveset.attacks != null) {
                lines.add(Component.literal("Moves:").withStyle(ChatFormatting.AQUA));
                for (Attack a : moveset.attacks) {
                    if (a == null || a.getMove() == null) continue;
                    lines.add(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                            .append(Component.literal(a.getMove().getAttackName()).withStyle(ChatFormatting.WHITE))
                            .append(Component.literal("  (" + a.getPP() + "/" + a.getMaxPP() + ")")
                                    .withStyle(ChatFormatting.DARK_GRAY)));
                }
            }
        } catch (Throwable ignored) {
        }
        return lines;
    }

    /** A full nature line: {@code Nature: Timid  (+Spe -Atk)} with the increased stat green and the
     *  decreased stat red, or {@code (neutral)} when none is raised. */
    private static MutableComponent natureLine(Nature nature) {
        MutableComponent nat = Component.literal("Nature: ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(capitalize(nature.getLocalizedName())).withStyle(ChatFormatting.WHITE));
        BattleStatsType up = nature.getIncreasedStat();
        BattleStatsType down = nature.getDecreasedStat();
        if (up == null || down == null || up == down) {
            nat.append(Component.literal("  (neutral)").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            nat.append(Component.literal("  (").withStyle(ChatFormatting.DARK_GRAY))
               .append(Component.literal("+" + abbrev(up)).withStyle(ChatFormatting.GREEN))
               .append(Component.literal(" ").withStyle(ChatFormatting.DARK_GRAY))
               .append(Component.literal("-" + abbrev(down)).withStyle(ChatFormatting.RED))
               .append(Component.literal(")").withStyle(ChatFormatting.DARK_GRAY));
        }
        return nat;
    }

    /** A Pokémon's type list as a plain slash-separated string ({@code Grass/Poison}); empty if unknown. */
    static String typeString(List<Holder<Type>> types) {
        try {
            if (types == null || types.isEmpty()) return "";
            StringBuilder sb = new StringBuilder();
            for (Holder<Type> h : types) {
                String name = h.unwrapKey().map(k -> k.location().getPath()).orElse("");
                // Keyless types and "mystery" are dropped here, unlike typeRow, which keeps
                // keyless ones. The slash goes only between kept names, so "grass" and "poison"
                // give "Grass/Poison".
                if (name.isEmpty() || name.equals("mystery")) continue;
                if (sb.length() > 0) sb.append("/");
                sb.append(capitalize(name));
            }
            return sb.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /** Map a status to a readable name; {@code null} or {@code None} -> {@code null}. */
    private static String statusName(StatusType t) {
        try {
            if (t == null || t == StatusType.None) return null;
            return switch (t) {
                case Burn -> "Burned";
                case Paralysis -> "Paralyzed";
                case Poison -> "Poisoned";
                case PoisonBadly -> "Badly Poisoned";
                case Freeze -> "Frozen";
                case Frostbite -> "Frostbitten";
                case Sleep -> "Asleep";
                default -> capitalize(t.name());
            };
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Package-visible access to the shared capitalizer. */
    static String capitalizeShared(String s) {
        return capitalize(s);
    }
}
