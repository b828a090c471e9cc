/*
 * Draws a compact box centred at the top of the battle screen after each frame, listing field
 * weather, terrain and rooms on one row and each side's screens and hazards on a second. Each
 * frame, `draw` rebuilds the rows from `FieldState` as lists of `Cell`s, sizes and paints the box,
 * and records one hover `Region` per tagged group in the shared `REGIONS` list. `hover` then looks
 * up the pointer in those regions and builds the matching `Tip` lines only at that point. Builders
 * append cells and then call `tag` so that every glyph in a group shares one `Tip` instance, which
 * `draw` relies on to merge them into a single region.
 */
package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A field strip drawn along the top of the battle screen: the active weather and terrain, the rooms, and
 * the screens and hazards on either side of the field, all taken from {@link FieldState}.
 *
 * <p>Each group's hover box is remembered as it is drawn, and its tooltip is queued through
 * {@link DeferredTooltip}, or drawn directly when it cannot be queued.
 */
@OnlyIn(Dist.CLIENT)
public final class FieldStrip {

    /**
     * Static utility only; never instantiated.
     */
    private FieldStrip() {
    }

    /**
     * Y of the box's top edge inside the GUI; the one-pixel border is drawn above it.
     */
    private static final int TOP = 3;
    /**
     * Horizontal padding between the border and the widest row.
     */
    private static final int PAD_X = 4;
    /**
     * Vertical padding above the first row and below the last.
     */
    private static final int PAD_Y = 3;
    /**
     * Side length of a type icon, and also the fixed width an icon cell takes in `rowWidth`.
     */
    private static final int ICON = 9;
    /**
     * Row pitch: the icon plus two pixels, so stacked rows do not touch.
     */
    private static final int ROW_H = ICON + 2;
    /**
     * Horizontal space after every cell except the last in a row.
     */
    private static final int CELL_GAP = 2;
    private static final int GROUP_GAP = 7;

    /**
     * Colours are ARGB as taken by `GuiGraphics.fill` and `drawString`; a high byte below 0xFF
     * makes the background translucent.
     */
    private static final int BG = 0xD8232020;
    private static final int BORDER = 0xFFBF2B36;
    private static final int TURNS = 0xFFDCDCDC;
    private static final int DIM = 0xFF9A9494;
    private static final int SUPPRESSED = 0xFFFFAA00;
    private static final int ROOM = 0xFFB07FE0;
    private static final int SCREEN = 0xFF7FD0E0;
    private static final int OURS = 0xFF4E8FD0;
    private static final int THEIRS = 0xFFBF2B36;

    /**
     * Shown in place of a count when a weather or terrain has no expiry.
     */
    private static final String INDEFINITE = "\u221E";
    /** Marks a count or a listing that may not be complete. */
    private static final String UNCERTAIN = "?";

    /** The lines of a hover tooltip, built only when asked for. */
    private record Tip(Supplier<List<Component>> lines) {
    }

    /** A hover target: the lines to show, and the rectangle they belong to. */
    private record Region(int x0, int y0, int x1, int y1, Tip tip) {
        /**
         * Half-open on the right and bottom, so two regions whose edges meet never both claim the
         * same pixel.
         */
        boolean contains(double x, double y) {
            return x >= x0 && x < x1 && y >= y0 && y < y1;
        }
    }

    /**
     * One glyph in the strip - a type icon, or plain text - carrying the hover tip for the group it belongs
     * to.
     */
    private record Cell(String text, int colour, Holder<Type> icon, Tip tip) {

        /**
         * Text cells start without a tip; `tag` adds one when the cell belongs to a group.
         */
        static Cell text(String text, int colour) {
            return new Cell(text, colour, null, null);
        }

        static Cell icon(Holder<Type> type) {
            // The colour is unused for icon cells, since `draw` renders the icon instead of text.
            return new Cell(null, -1, type, null);
        }

        /**
         * Cells are immutable records, so tagging returns a copy that `tag` writes back into the
         * row.
         */
        Cell withTip(Tip tip) {
            return new Cell(text, colour, icon, tip);
        }

        int width(Font font) {
            // An icon cell is always `ICON` wide whatever the type, so row widths stay stable.
            return icon != null ? ICON : font.width(text);
        }
    }

    /** The hover boxes of the strip drawn this frame. */
    private static final List<Region> REGIONS = new ArrayList<>(12);

    /**
     * Guards against adding the render listener more than once.
     */
    private static boolean registered;

    /**
     * Safe to call repeatedly; only the first call subscribes. The listener runs on `Render.Post`,
     * so the strip is painted on top of the finished screen.
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, (ScreenEvent.Render.Post event) -> {
            try {
                // Any failure in drawing is swallowed so the screen's own rendering still
                // completes.
                draw(event.getScreen(), event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
            } catch (Throwable ignored) {
                // Cosmetic; never break battle-screen rendering.
            }
        });
    }

    private static void draw(Object screen, GuiGraphics gui, int mx, int my) {
        // Cleared before every early return, so boxes from an earlier frame never answer hover
        // checks on a screen that no longer shows the strip.
        REGIONS.clear();
        if (gui == null || !(screen instanceof BattleScreen)) {
            return;
        }
        // No strip when there is no battle manager or its controller index is -1.
        if (ClientProxy.battleManager == null || ClientProxy.battleManager.battleControllerIndex == -1) {
            return;
        }
        // Ticked once per drawn frame, before any value is read, so every row and tip built below
        // reads the state after that tick.
        FieldState.tick();

        // Body rows: field (weather/terrain/rooms) then the two sides of the board.
        List<List<Cell>> rows = new ArrayList<>(2);
        addIfAny(rows, fieldRow());
        addIfAny(rows, sidesRow());
        if (rows.isEmpty()) {
            // Nothing is out: draw nothing at all.
            return;
        }

        Font font = Minecraft.getInstance().font;
        int bodyW = 0;
        for (List<Cell> row : rows) {
            bodyW = Math.max(bodyW, rowWidth(font, row));
        }
        // Box size worked through for two rows with a widest row of 40: width 40 + 2*4 = 48,
        // height 2*11 + 2*3 - 2 = 26.
        int boxW = bodyW + PAD_X * 2;
        int boxH = rows.size() * ROW_H + PAD_Y * 2 - CELL_GAP;
        // Centred horizontally with integer division; an odd remainder leaves the extra pixel on
        // the right.
        int boxX = (gui.guiWidth() - boxW) / 2;
        int boxY = TOP;

        // Border first, one pixel larger on every side, then the background over it, leaving a
        // one-pixel frame.
        gui.fill(boxX - 1, boxY - 1, boxX + boxW + 1, boxY + boxH + 1, BORDER);
        gui.fill(boxX, boxY, boxX + boxW, boxY + boxH, BG);

        for (int r = 0; r < rows.size(); r++) {
            List<Cell> row = rows.get(r);
            // Each row is centred within the widest row; for example, a 30-wide row in a 40-wide
            // body starts 5 pixels further right.
            int ix = boxX + PAD_X + (bodyW - rowWidth(font, row)) / 2;
            int textY = boxY + PAD_Y + r * ROW_H;
            // One region per group, not per glyph: the cells of a group share its tip.
            Tip tip = null;
            int from = ix;
            int to = ix;
            for (Cell cell : row) {
                if (cell.icon() != null) {
                    // Icons sit one pixel higher than text so the 9-pixel glyph lines up with the
                    // text baseline row.
                    TypeIcons.render(gui, cell.icon(), ix, textY - 1, ICON);
                } else {
                    gui.drawString(font, cell.text(), ix, textY, cell.colour(), false);
                }
                // Tips are compared by identity: `tag` gives one shared instance to a whole group,
                // so a change of instance marks a group boundary. Untagged cells such as captions
                // and gaps have a null tip, which ends the previous group without opening a
                // region.
                if (cell.tip() != tip) {
                    closeRegion(tip, from, to, textY);
                    tip = cell.tip();
                    from = ix;
                }
                // `to` is the right edge of the last glyph, excluding the trailing gap, so regions
                // hug their glyphs.
                to = ix + cell.width(font);
                ix += cell.width(font) + CELL_GAP;
            }
            // Flushes the final group of the row, which has no following cell to trigger the
            // close.
            closeRegion(tip, from, to, textY);
        }

        // The tooltip is anchored at the box's horizontal centre, one pixel below the bottom
        // border.
        hover(gui, mx, my, boxX + boxW / 2, boxY + boxH + 1);
    }

    private static void closeRegion(Tip tip, int from, int to, int textY) {
        // Nothing is recorded for untagged runs or zero-width spans.
        if (tip == null || to <= from) {
            return;
        }
        // Pads one pixel on each side. With `CELL_GAP` of 2, the next group's box starts exactly
        // at this box's right edge, for example at x1 = to+1 and x0 = (to+2)-1. Because `contains`
        // is half-open, adjacent groups do not overlap. Vertically it spans textY-2 to textY+9,
        // one pixel beyond the icon drawn at textY-1.
        REGIONS.add(new Region(from - 1, textY - 2, to + 1, textY + ICON, tip));
    }

    private static void hover(GuiGraphics gui, int mx, int my, int centerX, int boxY) {
        // No tooltip when the pointer is on a spot that `BattleHudOcclusion` reports as covered.
        if (REGIONS.isEmpty() || BattleHudOcclusion.covers(mx, my)) {
            return;
        }

        Tip tip = null;
        // Regions do not overlap, so the first hit is the only one.
        for (Region region : REGIONS) {
            if (region.contains(mx, my)) {
                tip = region.tip();
                break;
            }
        }
        if (tip == null) {
            return;
        }

        // The tip's lines are built here, only for the hovered group.
        List<Component> lines = tip.lines().get();
        if (lines == null || lines.isEmpty()) {
            return;
        }

        // Queue it for later; if that is refused, draw it right away.
        if (!DeferredTooltip.queueBelow(lines, List.of(), centerX, boxY)) {
            TooltipRenderer.renderBelow(gui, lines, List.of(), centerX, boxY, 400f);
        }
    }

    private static void addIfAny(List<List<Cell>> rows, List<Cell> row) {
        if (!row.isEmpty()) {
            rows.add(row);
        }
    }

    private static int rowWidth(Font font, List<Cell> cells) {
        int w = 0;
        for (Cell cell : cells) {
            w += cell.width(font) + CELL_GAP;
        }
        // Removes the gap counted after the last cell; the floor at 0 covers an empty row, where w
        // - CELL_GAP would be -2. For an icon plus a 6-wide text: (9+2)+(6+2)-2 = 17.
        return Math.max(0, w - CELL_GAP);
    }

    /** Give every cell appended since {@code from} the hover tip of the group they make up. */
    private static void tag(List<Cell> row, int from, Tip tip) {
        // Callers record `row.size()` before appending a group, so `from` marks where the group
        // begins and only its cells are retagged.
        for (int i = from; i < row.size(); i++) {
            row.set(i, row.get(i).withTip(tip));
        }
    }

    /** Weather, then terrain, then Trick Room, Magic Room and Wonder Room. */
    private static List<Cell> fieldRow() {
        List<Cell> row = new ArrayList<>();

        // Each feature records `from` after any leading gap, so the spacer cell stays untagged and
        // is not part of the hover box.
        StatusType weather = FieldState.weather();
        if (weather != null) {
            int from = row.size();
            add(row, weatherType(weather), weatherName(weather));
            if (FieldState.weatherIndefinite()) {
                // An indefinite weather shows only the indefinite glyph, with no turn count and no
                // uncertainty mark.
                row.add(Cell.text(INDEFINITE, DIM));
            } else {
                addTurns(row, FieldState.weatherTurns());
                uncertain(row);
            }
            if (FieldState.weatherSuppressed()) {
                // A suppressed weather is still listed, with a marker appended.
                row.add(Cell.text("off", SUPPRESSED));
            }
            tag(row, from, weatherTip(weather));
        }

        StatusType terrain = FieldState.terrain();
        if (terrain != null) {
            // The spacer appears only when something already precedes the terrain; `gap` adds
            // nothing to an empty row.
            gap(row);
            int from = row.size();
            add(row, terrainType(terrain), terrainName(terrain));
            if (FieldState.terrainIndefinite()) {
                row.add(Cell.text(INDEFINITE, DIM));
            } else {
                addTurns(row, FieldState.terrainTurns());
                // An unannounced terrain is always marked; otherwise only when counts are uncertain.
                if (FieldState.terrainUnannounced()) {
                    row.add(Cell.text(UNCERTAIN, DIM));
                } else {
                    uncertain(row);
                }
            }
            tag(row, from, terrainTip(terrain));
        }

        // Each room adds its own spacer and is skipped when its turns are null.
        room(row, "TR", FieldState.trickRoomTurns());
        room(row, "MR", FieldState.magicRoomTurns());
        room(row, "WR", FieldState.wonderRoomTurns());
        return row;
    }

    /** Screens and hazards of both sides, as a single body row. */
    private static List<Cell> sidesRow() {
        List<Cell> row = new ArrayList<>();
        // Our side is listed before the foe's; a side with nothing set adds no cells at all.
        side(row, "You", true, OURS, FieldState.ourScreens(), FieldState.ours());
        side(row, "Foe", false, THEIRS, FieldState.theirScreens(), FieldState.theirs());
        // The uncertainty marker gets its own tip, separate from any hazard it sits next to.
        if (FieldState.hazardsUncertain()) {
            int from;
            if (row.isEmpty()) {
                // Nothing is listed, so the marker needs a label of its own.
                from = row.size();
                row.add(Cell.text("Hzd", DIM));
            } else {
                // The hazard could not be assigned to either side, so it sits after them.
                gap(row);
                from = row.size();
            }
            row.add(Cell.text(UNCERTAIN, DIM));
            tag(row, from, new Tip(FieldStrip::unattributedLines));
        }
        return row;
    }

    private static void side(List<Cell> row, String caption, boolean ours, int captionColour,
                             FieldState.Screens screens, FieldState.Hazards hazards) {
        // A side with neither screens nor hazards gets no caption either.
        if (!screens.any() && !hazards.any()) {
            return;
        }
        gap(row);
        // The caption is left untagged, so it splits the side's groups and is not itself
        // hoverable.
        row.add(Cell.text(caption, captionColour));
        screen(row, "Reflect", "Ref", ours, FieldState.screenTurns(screens.reflect));
        screen(row, "Light Screen", "LS", ours, FieldState.screenTurns(screens.lightScreen));
        screen(row, "Aurora Veil", "AV", ours, FieldState.screenTurns(screens.auroraVeil));
        // Single-layer hazards are stored as booleans and passed as 1 or 0, so `hazard` skips them
        // when unset.
        hazard(row, Hazard.STEALTH_ROCK, hazards.stealthRock ? 1 : 0, ours);
        hazard(row, Hazard.SPIKES, hazards.spikes, ours);
        hazard(row, Hazard.TOXIC_SPIKES, hazards.toxicSpikes, ours);
        hazard(row, Hazard.STICKY_WEB, hazards.stickyWeb ? 1 : 0, ours);
        hazard(row, Hazard.STEELSURGE, hazards.steelsurge ? 1 : 0, ours);
    }

    /** The hazards, in the order they are drawn: rocks, spikes, toxic spikes, web, steelsurge. */
    private enum Hazard {
        /**
         * Declaration order only documents the intended layout; `side` calls each constant
         * explicitly.
         */
        STEALTH_ROCK(Type.ROCK, "Rk", "Stealth Rock", false),
        SPIKES(Type.GROUND, "Sp", "Spikes", true),
        TOXIC_SPIKES(Type.POISON, "TS", "Toxic Spikes", true),
        STICKY_WEB(Type.BUG, "Wb", "Sticky Web", false),
        STEELSURGE(Type.STEEL, "St", "Steelsurge", false);

        /** The type whose icon stands for the hazard. */
        final ResourceKey<Type> disc;
        /** The text glyph to fall back to when the icon cannot be resolved. */
        final String fallback;
        final String name;
        /** Whether more than one layer can be stacked. */
        final boolean stacks;

        Hazard(ResourceKey<Type> disc, String fallback, String name, boolean stacks) {
            this.disc = disc;
            this.fallback = fallback;
            this.name = name;
            this.stacks = stacks;
        }

        /**
         * Only the two stacking hazards pass the layer count on; the others have a fixed text.
         */
        List<Component> body(int layers) {
            return switch (this) {
                case STEALTH_ROCK -> FieldTips.matchupHazard("Rock");
                case SPIKES -> FieldTips.spikes(layers);
                case TOXIC_SPIKES -> FieldTips.toxicSpikes(layers);
                case STICKY_WEB -> FieldTips.stickyWeb();
                case STEELSURGE -> FieldTips.matchupHazard("Steel");
            };
        }
    }

    private static void hazard(List<Cell> row, Hazard hazard, int layers, boolean ours) {
        if (layers <= 0) {
            return;
        }
        int from = row.size();
        add(row, type(hazard.disc), hazard.fallback);
        // A layer count is shown only for stacking hazards with more than one layer, for example a
        // "3" after the Spikes glyph. A single layer shows the glyph alone.
        if (hazard.stacks && layers > 1) {
            row.add(Cell.text(Integer.toString(layers), TURNS));
        }
        tag(row, from, hazardTip(hazard, ours, layers));
    }

    private static void screen(List<Cell> row, String name, String tag, boolean ours,
                               FieldState.Turns turns) {
        // A null turn count means the screen is absent, so nothing is drawn.
        if (turns == null) {
            return;
        }
        int from = row.size();
        row.add(Cell.text(tag, SCREEN));
        addTurns(row, turns);
        // `name` is the full name used for the tip title and its description, while `tag` is the
        // short glyph text.
        tag(row, from, screenTip(name, ours, turns));
    }

    private static void room(List<Cell> row, String tag, FieldState.Turns turns) {
        if (turns == null) {
            return;
        }
        // Rooms share the field row with weather and terrain, so each room is spaced from whatever
        // precedes it.
        gap(row);
        int from = row.size();
        row.add(Cell.text(tag, ROOM));
        addTurns(row, turns);
        // The short tag such as "TR" is also the key passed to `FieldTips.roomName` and
        // `FieldTips.room`.
        tag(row, from, roomTip(tag, turns));
    }

    // ------------------------------------------------------------------- tips
    //
    // Every tip is lazy: the lines are only built when the mouse actually lands on the glyph.

    private static Tip weatherTip(StatusType weather) {
        // All flags are read when the row is built, not when the tip is shown, so the tooltip
        // describes the same state as the glyphs drawn this frame.
        boolean extreme = FieldState.weatherExtreme();
        boolean indefinite = FieldState.weatherIndefinite();
        FieldState.Turns turns = FieldState.weatherTurns();
        boolean suppressed = FieldState.weatherSuppressed();
        // Adds a note when the weather was taken from the log rather than sent to the client.
        boolean counted = FieldState.weatherFromLog();
        return new Tip(() -> {
            List<Component> out = new ArrayList<>(8);
            out.add(FieldTips.line(FieldTips.weatherName(weather, extreme), FieldTips.TITLE));
            duration(out, indefinite, turns);
            out.addAll(FieldTips.weather(weather, extreme));
            if (suppressed) {
                out.add(FieldTips.line(
                        "Air Lock or Cloud Nine is out - none of this applies right now",
                        FieldTips.WARN));
            }
            if (counted) {
                out.add(FieldTips.line(
                        "Read from the battle log: the client was never sent this weather",
                        FieldTips.NOTE));
            }
            return out;
        });
    }

    private static Tip terrainTip(StatusType terrain) {
        boolean indefinite = FieldState.terrainIndefinite();
        FieldState.Turns turns = FieldState.terrainTurns();
        // Read with the other fields so the note matches the "?" drawn by `fieldRow`.
        boolean unannounced = FieldState.terrainUnannounced();
        return new Tip(() -> {
            List<Component> out = new ArrayList<>(7);
            out.add(FieldTips.line(FieldTips.terrainName(terrain), FieldTips.TITLE));
            duration(out, indefinite, turns);
            out.addAll(FieldTips.terrain(terrain));
            if (unannounced) {
                out.add(FieldTips.line("Never announced in this battle, so the count is a guess",
                        FieldTips.NOTE));
            }
            return out;
        });
    }

    private static Tip hazardTip(Hazard hazard, boolean ours, int layers) {
        boolean uncertain = FieldState.hazardsUncertain();
        return new Tip(() -> {
            List<Component> out = new ArrayList<>(7);
            // The title carries the layer count only when the row showed one, for example "Spikes
            // x3"; a single layer uses the plain name.
            String name = hazard.stacks && layers > 1 ? hazard.name + " x" + layers : hazard.name;
            out.add(FieldTips.line(name + sideSuffix(ours), FieldTips.TITLE));
            out.addAll(hazard.body(layers));
            if (uncertain) {
                out.add(FieldTips.line(
                        "A hazard message could not be attributed to a side, so this", FieldTips.NOTE));
                out.add(FieldTips.line(
                        "list may be short - it is never wrong about what is here", FieldTips.NOTE));
            }
            return out;
        });
    }

    private static Tip screenTip(String name, boolean ours,
                                 FieldState.Turns turns) {
        return new Tip(() -> {
            List<Component> out = new ArrayList<>(5);
            out.add(FieldTips.line(name + sideSuffix(ours), FieldTips.TITLE));
            duration(out, false, turns);
            // Dispatch uses the exact full names passed by `side`; any other name falls to the
            // Aurora Veil text.
            out.addAll(switch (name) {
                case "Reflect" -> FieldTips.screen("Physical");
                case "Light Screen" -> FieldTips.screen("Special");
                default -> FieldTips.auroraVeil();
            });
            return out;
        });
    }

    private static Tip roomTip(String tag, FieldState.Turns turns) {
        return new Tip(() -> {
            List<Component> out = new ArrayList<>(4);
            out.add(FieldTips.line(FieldTips.roomName(tag), FieldTips.TITLE));
            duration(out, false, turns);
            out.addAll(FieldTips.room(tag));
            return out;
        });
    }

    /**
     * A method reference rather than a capture, since these lines depend on no state.
     */
    private static List<Component> unattributedLines() {
        List<Component> out = new ArrayList<>(4);
        out.add(FieldTips.line("Hazards: not fully known", FieldTips.TITLE));
        out.add(FieldTips.line(
                "A hazard message named a Pokemon this client could not", FieldTips.BODY));
        out.add(FieldTips.line(
                "place on a side, so something may be set that is not listed", FieldTips.BODY));
        out.add(FieldTips.line(
                "Anything that is listed was still seen directly", FieldTips.NOTE));
        return out;
    }

    private static void duration(List<Component> out, boolean indefinite, FieldState.Turns turns) {
        // Indefinite takes priority over any count, and null turns read as unknown rather than
        // being hidden.
        if (indefinite) {
            out.add(FieldTips.line("No expiry", FieldTips.BODY));
            return;
        }
        if (turns == null) {
            out.add(FieldTips.line("Turns left: unknown", FieldTips.BODY));
            return;
        }
        // An exact count shows one figure; otherwise the tip spells the range with "to", for
        // example "2 to 5", where the strip shows "2-5".
        String span = turns.exact() ? Integer.toString(turns.min())
                : turns.min() + " to " + turns.max();
        out.add(FieldTips.line("Turns left: " + span, FieldTips.BODY));
        // The tip notes that counts are uncertain at every timed entry, while the strip adds its
        // "?" only to weather and terrain.
        if (FieldState.countsUncertain()) {
            out.add(FieldTips.line(
                    "Counted from partway through the battle", FieldTips.NOTE));
        }
    }

    private static String sideSuffix(boolean ours) {
        return ours ? " - your side" : " - foe's side";
    }

    // ---------------------------------------------------------------- glyphs

    private static void add(List<Cell> row, Holder<Type> icon, String fallback) {
        // When the type cannot be resolved, a dimmed text label takes the icon's place, so the
        // group is never empty.
        row.add(icon != null ? Cell.icon(icon) : Cell.text(fallback, DIM));
    }

    /** The uncertainty marker, added only when {@link FieldState#countsUncertain()} says counts may be off. */
    private static void uncertain(List<Cell> row) {
        if (FieldState.countsUncertain()) {
            row.add(Cell.text(UNCERTAIN, DIM));
        }
    }

    /** A turn count: a plain figure when exact, otherwise a range spelled {@code min-max}. */
    private static void addTurns(List<Cell> row, FieldState.Turns turns) {
        if (turns == null) {
            return;
        }
        // A min and max of 2 and 5 with an inexact count give the glyph "2-5".
        row.add(Cell.text(turns.exact() ? Integer.toString(turns.min())
                : turns.min() + "-" + turns.max(), TURNS));
    }

    private static void gap(List<Cell> row) {
        if (!row.isEmpty()) {
            // The spacer is an untagged text cell, so it also ends the preceding hover group in
            // `draw`.
            row.add(Cell.text("  ", DIM));
        }
    }

    /**
     * Resolve a type from the client's registries, or {@code null} when there is no level, no key, or the
     * lookup fails. Every caller then falls back to its text glyph.
     */
    private static Holder<Type> type(ResourceKey<Type> key) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // With no level there are no registries to read, for example before a world has
            // loaded.
            if (mc.level == null || key == null) {
                return null;
            }
            // `holderOrThrow` throws when the key is not registered; the catch turns that into
            // null.
            return mc.level.registryAccess().holderOrThrow(key);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The type whose icon stands for a weather, matched on the status name; {@code Hail} and {@code Snow} both map to Ice. */
    private static Holder<Type> weatherType(StatusType weather) {
        // Weathers not in this list get no icon and fall back to their text name.
        ResourceKey<Type> key = switch (weather.name()) {
            case "Sunny" -> Type.FIRE;
            case "Rainy" -> Type.WATER;
            case "Sandstorm" -> Type.ROCK;
            case "Hail", "Snow" -> Type.ICE;
            case "MysteriousAirCurrent" -> Type.FLYING;
            default -> null;
        };
        return type(key);
    }

    private static Holder<Type> terrainType(StatusType terrain) {
        // Unlisted terrains map to null and are shown by text alone.
        ResourceKey<Type> key = switch (terrain.name()) {
            case "ElectricTerrain" -> Type.ELECTRIC;
            case "GrassyTerrain" -> Type.GRASS;
            case "MistyTerrain" -> Type.FAIRY;
            case "PsychicTerrain" -> Type.PSYCHIC;
            default -> null;
        };
        return type(key);
    }

    private static String weatherName(StatusType t) {
        return switch (t.name()) {
            case "Sunny" -> "Sun";
            case "Rainy" -> "Rain";
            case "Sandstorm" -> "Sand";
            case "Hail" -> "Hail";
            case "Snow" -> "Snow";
            case "MysteriousAirCurrent" -> "Delta";
            // An unknown weather shows its raw status name as its label.
            default -> t.name();
        };
    }

    private static String terrainName(StatusType terrain) {
        return switch (terrain.name()) {
            case "ElectricTerrain" -> "Elec";
            case "GrassyTerrain" -> "Gras";
            case "MistyTerrain" -> "Mist";
            case "PsychicTerrain" -> "Psy";
            // An unknown terrain shows its raw status name as its label.
            default -> terrain.name();
        };
    }
}
