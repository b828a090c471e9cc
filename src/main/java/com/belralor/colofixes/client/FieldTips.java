/*
 * Builds the coloured tooltip lines that describe battle field effects: weather, terrain, entry
 * hazards, screens and rooms. Display names come from a Pixelmon StatusType's enum name or from a
 * two-letter room code, and any value that is not listed falls back to a raw name or a placeholder
 * note. Each list method returns a newly created mutable list of literal components, styled
 * through one shared palette. The spike percentage is computed from the layer count and printed
 * through trim. The class holds no mutable state, so its methods can be called in any order.
 */
package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.battles.status.StatusType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Text lines for the field-screen tips: weather, terrain, hazards, screens and
 * rooms, each as a short list of coloured lines.
 */
@OnlyIn(Dist.CLIENT)
public final class FieldTips {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private FieldTips() {}

    // ======================================================================
    // Formatting
    // ======================================================================

    static final ChatFormatting TITLE = ChatFormatting.YELLOW;
    /**
     * FIGURE marks the headline number of an effect, BODY a secondary rule, NOTE a caveat or
     * exemption, and WARN an outcome where a move fails outright.
     */
    static final ChatFormatting FIGURE = ChatFormatting.WHITE;
    static final ChatFormatting BODY = ChatFormatting.GRAY;
    static final ChatFormatting NOTE = ChatFormatting.DARK_GRAY;
    static final ChatFormatting WARN = ChatFormatting.GOLD;

    /**
     * Every tooltip line is built here, so its text is a literal that is shown as written,
     * untranslated, in a single colour.
     */
    static MutableComponent line(String text, ChatFormatting colour) {
        return Component.literal(text).withStyle(colour);
    }

    // ======================================================================
    // Weather
    // ======================================================================

    /** The weather's display name; an unknown weather falls back to its enum name. */
    public static String weatherName(StatusType weather, boolean extreme) {
        // The switch matches on name() strings, so a constant missing from this list shows its raw
        // enum name. The extreme flag only changes the name for Sunny and Rainy.
        return switch (weather.name()) {
            case "Sunny" -> extreme ? "Desolate Land" : "Harsh Sunlight";
            case "Rainy" -> extreme ? "Primordial Sea" : "Rain";
            case "Sandstorm" -> "Sandstorm";
            case "Hail" -> "Hail";
            case "Snow" -> "Snow";
            case "MysteriousAirCurrent" -> "Delta Stream";
            default -> weather.name();
        };
    }

    /**
     * The figures for this weather. Always returns at least one line.
     *
     * @param extreme True for the extreme form of sun or rain, which makes
     *        damaging moves of the opposite type fail.
     */
    public static List<Component> weather(StatusType weather, boolean extreme) {
        // A capacity of 4 covers the longest branch, Sandstorm, which adds four lines. Extreme sun
        // or rain adds three.
        List<Component> out = new ArrayList<>(4);
        // Every branch, including default, adds at least one line, which is what keeps the
        // documented guarantee of a non-empty list.
        switch (weather.name()) {
            case "Sunny" -> {
                out.add(line("Fire moves x1.5, Water moves x0.5", FIGURE));
                if (extreme) {
                    out.add(line("Damaging Water moves fail outright", WARN));
                    out.add(line("Lasts as long as the ability that set it", NOTE));
                }
            }
            case "Rainy" -> {
                out.add(line("Water moves x1.5, Fire moves x0.5", FIGURE));
                if (extreme) {
                    out.add(line("Damaging Fire moves fail outright", WARN));
                    out.add(line("Lasts as long as the ability that set it", NOTE));
                }
            }
            case "Sandstorm" -> {
                out.add(line("6.25% max HP at the end of each turn", FIGURE));
                out.add(line("Rock types: Sp. Def x1.5", BODY));
                // Each component is a single line, so the long list of exemptions is split across
                // two NOTE lines.
                out.add(line("Ground, Rock and Steel are immune, as are Overcoat,", NOTE));
                out.add(line("Magic Guard, Sand Force/Rush/Veil and Safety Goggles", NOTE));
            }
            case "Hail" -> {
                out.add(line("6.25% max HP at the end of each turn", FIGURE));
                out.add(line("Ice types are immune, as are Overcoat, Magic Guard,", NOTE));
                out.add(line("Snow Cloak, Ice Body and Safety Goggles", NOTE));
            }
            case "Snow" -> {
                out.add(line("Ice types: Defence x1.5", FIGURE));
                out.add(line("No chip damage - that is Hail, a separate weather", NOTE));
            }
            case "MysteriousAirCurrent" -> {
                out.add(line("Super-effective hits on Flying types are cut to neutral", FIGURE));
                out.add(line("Lasts as long as the ability that set it", NOTE));
            }
            default -> out.add(line("No effect recorded for this weather", NOTE));
        }
        return out;
    }

    // ======================================================================
    // Terrain
    // ======================================================================

    /** The terrain's display name; an unknown terrain falls back to its enum name. */
    public static String terrainName(StatusType terrain) {
        return switch (terrain.name()) {
            case "ElectricTerrain" -> "Electric Terrain";
            case "GrassyTerrain" -> "Grassy Terrain";
            case "MistyTerrain" -> "Misty Terrain";
            case "PsychicTerrain" -> "Psychic Terrain";
            default -> terrain.name();
        };
    }

    /** The figures for this terrain, followed by the note that airborne Pokemon are unaffected. */
    public static List<Component> terrain(StatusType terrain) {
        // The longest branches add three lines, and the closing note brings the list to four,
        // matching the capacity.
        List<Component> out = new ArrayList<>(4);
        switch (terrain.name()) {
            case "ElectricTerrain" -> {
                out.add(line("Electric moves x1.3 from grounded users", FIGURE));
                out.add(line("Grounded Pokemon cannot sleep (blocks Sleep and Yawn)", BODY));
            }
            case "GrassyTerrain" -> {
                out.add(line("Grass moves x1.3 from grounded users", FIGURE));
                out.add(line("Grounded Pokemon heal 6.25% each turn", BODY));
                out.add(line("Earthquake, Bulldoze and Magnitude x0.5", BODY));
            }
            case "MistyTerrain" -> {
                out.add(line("Dragon moves x0.5 against grounded targets", FIGURE));
                out.add(line("Grounded Pokemon cannot be given a status", BODY));
                out.add(line("Misty Explosion x1.5", BODY));
            }
            case "PsychicTerrain" -> {
                out.add(line("Psychic moves x1.3 from grounded users", FIGURE));
                out.add(line("Priority moves cannot hit grounded targets", BODY));
            }
            default -> out.add(line("No effect recorded for this terrain", NOTE));
        }
        // This line is added after the switch, so it ends every terrain list, including the one
        // for an unknown terrain.
        out.add(line("Airborne Pokemon are unaffected by all of it", NOTE));
        return out;
    }

    // ======================================================================
    // Spikes
    // ======================================================================

    /** The percentage of max HP spikes with this many layers cost on switch-in. */
    public static float spikesPercent(int layers) {
        // Clamping means that 0 or a negative count is treated as one layer, and 5 is treated as
        // three.
        int magnitude = Math.max(1, Math.min(3, layers)); // clamped to 1-3 layers
        // The divisor steps 8, 6, 4 as the layers go 1, 2, 3. For two layers, 100 / (8 - 1 * 2) =
        // 100 / 6 ≈ 16.67.
        return 100f / (8 - (magnitude - 1) * 2);
    }

    /** The figures for spikes with this many layers. */
    public static List<Component> spikes(int layers) {
        List<Component> out = new ArrayList<>(4);
        // trim prints the computed figure: 12.5 for one layer, 16.7 for two, and 25 for three.
        out.add(line(trim(spikesPercent(layers)) + "% max HP on switch-in", FIGURE));
        // This reference table is fixed and does not depend on the layers argument.
        out.add(line("1 layer 12.5%   2 layers 16.7%   3 layers 25%", NOTE));
        out.add(line("Airborne Pokemon are unaffected", NOTE));
        out.add(unharmed());
        return out;
    }

    /** The figures for a hazard whose damage is 12.5% scaled by the matchup of {@code type} against the switching Pokemon. */
    public static List<Component> matchupHazard(String type) {
        List<Component> out = new ArrayList<>(4);
        // The type string is inserted verbatim, so the caller decides its wording and case.
        out.add(line("12.5% max HP on switch-in, times the " + type + " matchup", FIGURE));
        out.add(line("x4 50%   x2 25%   x1 12.5%   x0.5 6.25%   x0.25 3.1%", NOTE));
        out.add(line("Airborne Pokemon are still hit", NOTE));
        out.add(unharmed());
        return out;
    }

    /** The figures for Toxic Spikes; two or more layers badly poison. */
    public static List<Component> toxicSpikes(int layers) {
        List<Component> out = new ArrayList<>(4);
        // One layer, or any count below 2, gives plain poison. There is no upper clamp, because
        // every count of 2 or more reads the same.
        out.add(line(layers >= 2 ? "Badly poisons grounded Pokemon on switch-in"
                : "Poisons grounded Pokemon on switch-in", FIGURE));
        out.add(line("Steel types and airborne Pokemon are immune", NOTE));
        out.add(line("A grounded Poison type absorbs it - the layers are removed", NOTE));
        out.add(unharmed());
        return out;
    }

    /**
     * The Sticky Web lines take no parameters and are the same on every call.
     */
    public static List<Component> stickyWeb() {
        List<Component> out = new ArrayList<>(3);
        out.add(line("-1 Speed to grounded Pokemon on switch-in", FIGURE));
        out.add(line("Airborne Pokemon are unaffected", NOTE));
        out.add(unharmed());
        return out;
    }

    /**
     * This is the shared closing line of all four hazard lists: spikes, matchup hazards, Toxic
     * Spikes and Sticky Web.
     */
    private static Component unharmed() {
        return line("Heavy-Duty Boots and a Substitute avoid it entirely", NOTE);
    }

    // ======================================================================
    // Screens and rooms
    // ======================================================================

    public static List<Component> screen(String what) {
        // The what argument is placed verbatim in front of "damage taken", so it should name the
        // damage category the screen halves.
        List<Component> out = new ArrayList<>(3);
        out.add(line(what + " damage taken x0.5, or x0.67 in a double battle", FIGURE));
        out.add(line("5 turns, or 8 while its setter holds a Light Clay", NOTE));
        return out;
    }

    public static List<Component> auroraVeil() {
        List<Component> out = new ArrayList<>(3);
        out.add(line("Physical and special damage taken x0.5, x0.67 in a double", FIGURE));
        out.add(line("5 turns, or 8 while its setter holds a Light Clay", NOTE));
        out.add(line("Can only be set while Hail or Snow is up", NOTE));
        return out;
    }

    /**
     * Codes are matched exactly and case-sensitively. An unknown code still gets the duration note
     * after its placeholder line.
     */
    public static List<Component> room(String code) {
        List<Component> out = new ArrayList<>(2);
        switch (code) {
            case "TR" -> out.add(line("Slower Pokemon move first", FIGURE));
            case "MR" -> out.add(line("Held items have no effect", FIGURE));
            case "WR" -> out.add(line("Defence and Sp. Def are swapped", FIGURE));
            default -> out.add(line("No effect recorded for this room", NOTE));
        }
        out.add(line("5 turns; using the move again ends it early", NOTE));
        return out;
    }

    /** The room's display name for a two-letter room code; an unknown code is returned as is. */
    public static String roomName(String code) {
        // This method uses the same three codes as room, so a code recognised by one is recognised
        // by the other.
        return switch (code) {
            case "TR" -> "Trick Room";
            case "MR" -> "Magic Room";
            case "WR" -> "Wonder Room";
            default -> code;
        };
    }

    // ----------------------------------------------------------------------

    /** A whole figure without decimals, anything else as {@code %.1f} - "25" and "12.5". */
    static String trim(float value) {
        // A value equal to its own rounding is whole, so the int cast loses nothing: for example,
        // 25.0f prints as "25".
        if (value == Math.rint(value)) return String.valueOf((int) value);
        // Locale.ROOT keeps the decimal point as "." whatever the client's locale is. For example,
        // 16.666f prints as "16.7".
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
