package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.battles.AttackCategory;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.battles.attacks.EffectBase;
import com.pixelmonmod.pixelmon.battles.attacks.ImmutableAttack;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffect;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffectPost;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.attackModifiers.Priority;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds the info tooltip lines for a battle move.
 *
 * <p><b>Reliability rules.</b> The caller hands this class raw {@link Attack}
 * and {@link PixelmonClientData} objects pulled off game/client state; any of
 * them can be unexpectedly {@code null} (e.g. an empty move slot, or battle
 * data that hasn't fully synced). The build is wrapped in a top-level
 * try/catch so a bad frame can never crash the render path — worst case
 * is simply no tooltip shows.
 */
public final class MoveInfoTooltip
{
    private MoveInfoTooltip()
    {
    }

    /** A single stat-mod entry: a stat, a signed amount, who it hits, and its chance. */
    private record StatChange(BattleStatsType stat, int amount, boolean self, int chancePercent) {}

    /**
     * Build the tooltip lines. Never returns {@code null}; returns an empty
     * list if {@code attack} is missing (empty button / not yet synced).
     *
     * @param attack      resolved move (name/desc/PP/target), or null
     * @param user        the user's data (for STAB check), or null
     * @param power       attack power to show, or 0 or less to show a dash
     * @param accuracy    accuracy %, or a negative value to show a dash
     */
    public static List<Component> build(Attack attack, PixelmonClientData user, int power, int accuracy)
    {
        List<Component> lines = new ArrayList<>();
        // A missing attack or move yields an empty list, so callers can always iterate the result.
        if (attack == null || attack.getMove() == null)
        {
            return lines;
        }

        // Lines added before a failure are kept, because the outer catch returns the partial list
        // rather than an empty one.
        try
        {
            ImmutableAttack move = attack.getMove();
            Holder<Type> moveType = attack.getType();

            // Line 1 — name · Type · damage class.
            MutableComponent header = Component.literal(move.getLocalizedName()).withStyle(ChatFormatting.YELLOW);
            String typeName = typeName(moveType);
            if (!typeName.isEmpty())
            {
                header.append(separator()).append(Component.literal(typeName).withStyle(ChatFormatting.GRAY));
            }
            // Declared outside the inner try so that a failed category lookup leaves it null and
            // the header still gets added.
            AttackCategory category = null;
            try
            {
                category = move.getAttackCategory();
                if (category != null)
                {
                    String catName = category.getLocalizedName();
                    if (catName != null && !catName.isEmpty())
                    {
                        header.append(separator()).append(Component.literal(catName).withStyle(ChatFormatting.GRAY));
                    }
                }
            }
            catch (Throwable ignored) {}
            lines.add(header);

            // A null or unreadable category is not STATUS, so it counts as damaging and can still
            // earn the STAB tag.
            boolean isDamaging = category != AttackCategory.STATUS;

            // Line 2 — Power · Acc · PP, using the values passed in by the caller.
            MutableComponent stats = stat("Power", power > 0 ? Integer.toString(power) : "—");
            stats.append(Component.literal("   "));
            // Unlike power, an accuracy of 0 prints as "0"; only a negative value becomes a dash.
            stats.append(stat("Acc", accuracy >= 0 ? Integer.toString(accuracy) : "—"));
            stats.append(Component.literal("   "));
            stats.append(stat("PP", attack.getPP() + "/" + attack.getMaxPP()));
            lines.add(stats);

            // Line 3 — tags. STAB needs the Pokemon's own types; priority is
            // intrinsic to the move.
            MutableComponent tags = Component.empty();
            // Tracks whether a tag was appended, so the separator only goes between tags and the
            // tags line is skipped when empty.
            boolean any = false;
            if (isDamaging && isStab(moveType, user))
            {
                tags.append(Component.literal("STAB ×1.5").withStyle(ChatFormatting.GOLD));
                any = true;
            }
            // Priority is checked for every move, including status moves.
            int priority = basePriority(move);
            if (priority != 0)
            {
                if (any)
                {
                    tags.append(separator());
                }
                tags.append(Component.literal("Priority ").withStyle(ChatFormatting.AQUA))
                    .append(Component.literal((priority > 0 ? "+" : "") + priority)
                        .withStyle(priority > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
                any = true;
            }
            if (any)
            {
                lines.add(tags);
            }

            // Stat-mod lines (self vs. target), read from move.effects:
            // StatsEffect carries its own self/target flag; StatsEffectPost
            // always counts as self. Shows each effect's fixed amount.
            appendStatChanges(lines, move);

            // Description, resolved via the move's translation key.
            String desc = description(move);
            if (desc != null)
            {
                lines.add(Component.empty());
                lines.add(Component.literal(desc).withStyle(ChatFormatting.GRAY));
            }
        }
        catch (Throwable t)
        {
            // Never let tooltip assembly blow up the menu render.
            return lines;
        }

        return lines;
    }

    /**
     * Read the move's stat-mod EFFECTS and append one row per side (self /
     * target), grouping stats that share an amount and chance, e.g.
     * {@code "Self +2 Atk/Def · +1 Spe"}.
     *
     * <p>{@code StatsEffect} uses its {@code isUser} flag to pick the side;
     * {@code StatsEffectPost} is always shown on the self side.
     */
    private static void appendStatChanges(List<Component> lines, ImmutableAttack move)
    {
        try
        {
            // Effects that are null, have no stat, or change it by 0 add nothing; if none remain,
            // no rows are added.
            if (move.effects == null) return;

            List<StatChange> changes = new ArrayList<>();
            for (EffectBase eff : move.effects)
            {
                if (eff == null) continue;
                if (eff instanceof StatsEffect s)
                {
                    if (s.type == null || s.amount == 0) continue;
                    changes.add(new StatChange(s.type, s.amount, s.isUser, percent(eff)));
                }
                else if (eff instanceof StatsEffectPost p)
                {
                    if (p.type == null || p.amount == 0) continue;
                    changes.add(new StatChange(p.type, p.amount, true, percent(eff)));
                }
            }
            if (changes.isEmpty()) return;

            // Group by side, then by amount + chance, so e.g. +2 Atk and
            // +2 Def on the same side become "+2 Atk/Def".
            Map<String, List<String>> selfGroups = new LinkedHashMap<>();
            // LinkedHashMap keeps groups in the order they were first seen, and the stable sort
            // later keeps that order among groups with equal amounts.
            Map<String, List<String>> tgtGroups  = new LinkedHashMap<>();
            for (StatChange c : changes)
            {
                // The key must stay "amount|chance" with two integers, because appendStatRow
                // parses both parts back. For example, +2 Atk and +2 Def at 100% share "2|100",
                // while +2 Spe at 30% gets its own "2|30" group. A negative amount such as
                // "-1|100" still splits cleanly on '|'.
                String key = c.amount() + "|" + c.chancePercent();
                Map<String, List<String>> side = c.self() ? selfGroups : tgtGroups;
                side.computeIfAbsent(key, k -> new ArrayList<>()).add(abbrev(c.stat()));
            }

            appendStatRow(lines, "Self", selfGroups);
            appendStatRow(lines, "Target", tgtGroups);
        }
        catch (Throwable ignored) {}
    }

    /**
     * Emit one colored line for a side: {@code Self +2 Atk/Def · +1 Spe}.
     * Groups are ordered by amount, highest first. Amounts are green (boost)
     * or red (drop); the row label is aqua to match the other headers.
     */
    private static void appendStatRow(List<Component> lines, String label,
                                       Map<String, List<String>> groups)
    {
        if (groups.isEmpty()) return;
        MutableComponent row = Component.literal(label + " ").withStyle(ChatFormatting.AQUA);
        List<Map.Entry<String, List<String>>> ordered =
            new ArrayList<>(groups.entrySet());
        // Sorted by amount, highest first, e.g. +2, +1, -1. List.sort is stable, so same-amount
        // groups with different chances keep their insertion order.
        ordered.sort((a, b) -> Integer.compare(
            Integer.parseInt(b.getKey().split("\\|")[0]),
            Integer.parseInt(a.getKey().split("\\|")[0])));

        boolean firstGroup = true;
        for (Map.Entry<String, List<String>> e : ordered)
        {
            String[] parts = e.getKey().split("\\|");
            int amount = Integer.parseInt(parts[0]);
            int chance = Integer.parseInt(parts[1]);
            if (!firstGroup) row.append(separator());
            firstGroup = false;
            row.append(Component.literal((amount > 0 ? "+" : "") + amount + " "
                + String.join("/", e.getValue()))
                .withStyle(amount > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
            // A chance of 0 or 100 shows no suffix, and neither does anything outside 1..99.
            if (chance > 0 && chance < 100)
            {
                row.append(Component.literal(" (" + chance + "%)").withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        lines.add(row);
    }

    private static int percent(EffectBase eff)
    {
        // Rounds to the nearest whole percent, e.g. 33.3 becomes 33. A failed read counts as 100,
        // so no chance suffix is shown for it.
        try { return Math.round(eff.getChance()); } catch (Throwable t) { return 100; }
    }

    private static String abbrev(BattleStatsType s)
    {
        if (s == null) return "?";
        return switch (s)
        {
            case HP              -> "HP";
            case ATTACK          -> "Atk";
            case DEFENSE         -> "Def";
            case SPECIAL_ATTACK  -> "SpA";
            case SPECIAL_DEFENSE -> "SpD";
            case SPEED           -> "Spe";
            case ACCURACY        -> "Acc";
            case EVASION         -> "Eva";
            // Any constant not listed above shows its raw enum name.
            default              -> s.name();
        };
    }

    /**
     * Type-effectiveness rows for the attack's type.
     *
     * <p>Only returns rows for <em>damaging</em> moves (Physical/Special, or an
     * unknown category) that are aimed at opponents. Other moves get an empty
     * list.
     */
    public static List<TypeRow> typeRows(Attack attack)
    {
        try
        {
            if (attack == null || attack.getMove() == null) return List.of();
            ImmutableAttack move = attack.getMove();
            AttackCategory category = move.getAttackCategory();
            // As in build, a null category is treated as damaging.
            boolean damaging = category == null
                || category == AttackCategory.PHYSICAL
                || category == AttackCategory.SPECIAL;
            if (!damaging || !targetsOpponents(move)) return List.of();
            return TypeChart.forAttackingType(attack.getType());
        }
        catch (Throwable t)
        {
            return List.of();
        }
    }

    // ---- data extraction --------------------------------------------------

    /** Pull the move's priority modifier off its effects, or 0. */
    private static int basePriority(ImmutableAttack move)
    {
        try
        {
            if (move.effects == null) return 0;
            for (EffectBase eff : move.effects)
            {
                // The first Priority effect found wins; any later ones are ignored.
                if (eff instanceof Priority p) return p.priority;
            }
        }
        catch (Throwable ignored) {}
        return 0;
    }

    /** Whether the move targets the opposing side (typical attack). */
    private static boolean targetsOpponents(ImmutableAttack move)
    {
        try
        {
            return move.targetsOpponents();
        }
        catch (Throwable t)
        {
            // If the check fails, the move is assumed to target opponents, so its type rows still
            // show.
            return true;
        }
    }

    /** STAB applies when the move's type matches any of the Pokemon's types. */
    private static boolean isStab(Holder<Type> moveType, PixelmonClientData user)
    {
        try
        {
            if (moveType == null || user == null) return false;
            String moveTypeName = typeKey(moveType);
            // A move with no resolvable type, or of the "mystery" type, never gets STAB.
            if (moveTypeName.isEmpty() || moveTypeName.equals("mystery")) return false;

            List<Holder<Type>> userTypes = user.getTypes();
            if (userTypes == null) return false;
            for (Holder<Type> t : userTypes)
            {
                // Only the registry paths are compared, not the holders or namespaces.
                if (typeKey(t).equals(moveTypeName)) return true;
            }
        }
        catch (Throwable ignored) {}
        return false;
    }

    /**
     * Resolve the move's localized description, trimmed. Returns {@code null}
     * when the key is missing, the text is empty, or the key has no
     * translation.
     */
    private static String description(ImmutableAttack move)
    {
        try
        {
            String key = move.getDescriptionKey();
            if (key == null || key.isEmpty()) return null;
            String text = I18n.get(key);
            // I18n.get hands back the key itself when no translation exists, so text equal to the
            // key counts as missing.
            if (text == null || text.isEmpty() || text.equals(key)) return null;
            return text.trim();
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    // ---- text helpers -----------------------------------------------------

    private static MutableComponent stat(String label, String value)
    {
        return Component.literal(label + " ").withStyle(ChatFormatting.AQUA)
            .append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }

    private static MutableComponent separator()
    {
        return Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * Pokemon-type key (registry path) for a {@link Holder}, e.g. {@code "fire"}.
     * Empty when the holder is null or unresolvable.
     */
    private static String typeKey(Holder<Type> type)
    {
        if (type == null) return "";
        // A holder that is not bound to a registry key has nothing to unwrap and gives "".
        return type.unwrapKey()
            .map(key -> key.location().getPath())
            .orElse("");
    }

    private static String typeName(Holder<Type> type)
    {
        String path = typeKey(type);
        return path.isEmpty() ? "" : capitalize(path);
    }

    private static String capitalize(String s)
    {
        if (s == null || s.isEmpty()) return s;
        // The rest of the string is lowercased, so "fire" and "FIRE" both become "Fire".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
    }
}
