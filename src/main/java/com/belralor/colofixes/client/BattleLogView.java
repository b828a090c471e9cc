/*
 * Draws a battle-message panel that can be opened and closed over the Pixelmon battle screen, plus
 * a small three-bar button that toggles it. register hooks draw into the post-render screen event.
 * Callers must pass input to click and scroll, which return true when they consume it. Button,
 * panel and scrollbar hit tests and drawing all work out their rectangles from the GUI-scaled
 * size, so they agree. State is static: open, scroll (rows back from the newest), dragging, and a
 * cache of wrapped rows that is rebuilt only when BattleLogHistory's change counter, the text
 * width or the opponent name changes.
 */
package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public final class BattleLogView {

    /**
     * The insets place the button's top-left corner, so on a screen 427 wide the button sits at x
     * = 427 - 14 = 413.
     */
    private static final int BUTTON_W = 11;
    private static final int BUTTON_H = 9;
    private static final int BUTTON_RIGHT_INSET = 14;
    private static final int BUTTON_BOTTOM_INSET = 79;

    /**
     * These are upper bounds: panelW uses width minus 120 and panelH uses height minus 120 when
     * those are smaller.
     */
    private static final int PANEL_MAX_W = 360;
    private static final int PANEL_MAX_H = 170;
    private static final int PANEL_BOTTOM_GAP = 90;
    private static final int PADDING = 5;
    private static final int LINE_HEIGHT = 10;
    private static final int SCROLLBAR_W = 4;

    /**
     * ARGB colours with alpha in the high byte, so PANEL_BG (0xF2) is slightly translucent while
     * the border is opaque.
     */
    private static final int PANEL_BG = 0xF2232020;
    private static final int PANEL_BORDER = 0xFFBF2B36;
    private static final int TEXT = 0xFFDCDCDC;
    private static final int TEXT_DIM = 0xFF9A9494;

    private static final int BUTTON_BG = 0xD8232020;
    private static final int BUTTON_BG_HOVER = 0xD8BF2B36;
    private static final int BUTTON_FG = 0xFFDCDCDC;

    private static final int SCROLLBAR = 0xFFBF2B36;
    private static final int SCROLLBAR_TRACK = 0xFF4A2326;
    private static final int SCROLLBAR_HOVER = 0xFFE04756;

    private static final int TURN_RULE = 0xFF7A2A32;
    private static final int TURN_TEXT = 0xFFBF8A90;

    private static final int GUTTER_OURS = 0xFF4E8FD0;
    private static final int GUTTER_THEIRS = 0xFFBF2B36;
    private static final int GUTTER_W = 2;

    private static final int MOVE_PHYSICAL = 0xFFE08040;
    private static final int MOVE_SPECIAL = 0xFFB07FE0;
    private static final int MOVE_STATUS = 0xFF8FB59B;

    /**
     * The Z offset in draw lifts the button and panel above the battle screen's own widgets.
     */
    private static final float PANEL_Z = 300.0F;

    /**
     * scroll counts wrapped rows back from the newest, so 0 shows the latest lines at the bottom.
     */
    private static boolean open = false;
    private static int scroll = 0;
    private static boolean registered = false;
    private static boolean dragging = false;

    private BattleLogView() {
    }

    /**
     * Only the first call adds the listener. Any Throwable from draw is swallowed, so a failure in
     * the panel cannot escape into the screen render.
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        NeoForge.EVENT_BUS.addListener(
                EventPriority.NORMAL,
                (ScreenEvent.Render.Post event) -> {
                    try {
                        draw(event.getScreen(), event.getGuiGraphics(),
                                event.getMouseX(), event.getMouseY());
                    } catch (Throwable ignored) {
                    }
                });
    }

    /**
     * Setting wrappedFor to -1 forces wrapped to rebuild its rows on the next call, unless
     * BattleLogHistory.changes() itself returns -1.
     */
    public static void close() {
        open = false;
        scroll = 0;
        wrappedFor = -1;
    }

    /**
     * Only a BattleScreen with a battle controller index other than -1 counts, and click, scroll
     * and draw all do nothing otherwise.
     */
    private static boolean inBattleScreen(Object screen) {
        return screen instanceof BattleScreen
                && ClientProxy.battleManager != null
                && ClientProxy.battleManager.battleControllerIndex != -1;
    }

    private static int buttonX(int width) {
        return width - BUTTON_RIGHT_INSET;
    }

    private static int buttonY(int height) {
        return height - BUTTON_BOTTOM_INSET;
    }

    /**
     * Example: width 427 gives min(360, 307) = 307, and panelX centres it at (427 - 307) / 2 = 60.
     */
    private static int panelW(int width) {
        return Math.min(PANEL_MAX_W, width - 120);
    }

    private static int panelH(int height) {
        return Math.min(PANEL_MAX_H, height - PANEL_BOTTOM_GAP - 30);
    }

    private static int panelX(int width) {
        return (width - panelW(width)) / 2;
    }

    /**
     * The panel's bottom edge stays PANEL_BOTTOM_GAP above the screen bottom; for height 240,
     * panelH = min(170, 120) = 120 and panelY = 240 - 90 - 120 = 30.
     */
    private static int panelY(int height) {
        return height - PANEL_BOTTOM_GAP - panelH(height);
    }

    private static final int LEGEND_H = 12;

    /**
     * Rows that fit under the legend, using integer division: for panelH 120 this is (120 - 10 -
     * 12) / 10 = 9. The value is never below 1.
     */
    private static int visibleLines(int height) {
        return Math.max(1, (panelH(height) - PADDING * 2 - LEGEND_H) / LINE_HEIGHT);
    }

    /**
     * The button is tested first, so it toggles even while the panel is open, and each toggle
     * resets scroll and drag. A press on the scrollbar starts a drag and jumps the view there. Any
     * other press inside the panel also returns true, so the caller can treat it as consumed.
     */
    public static boolean click(final Object screen, final double mouseX, final double mouseY) {
        if (!inBattleScreen(screen)) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        final int width = mc.getWindow().getGuiScaledWidth();
        final int height = mc.getWindow().getGuiScaledHeight();
        if (overButton(width, height, mouseX, mouseY)) {
            open = !open;
            scroll = 0;
            dragging = false;
            return true;
        }
        if (open) {
            if (overScrollbar(width, height, mouseX, mouseY)) {
                dragging = true;
                scrollTo(width, height, mouseY);
                return true;
            }
            if (inside(mouseX, mouseY, panelX(width), panelY(height), panelW(width), panelH(height))) {
                return true;
            }
        }
        return false;
    }

    public static boolean scroll(final Object screen, final double mouseX, final double mouseY, final double amount) {
        if (!open || !inBattleScreen(screen)) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        final int width = mc.getWindow().getGuiScaledWidth();
        final int height = mc.getWindow().getGuiScaledHeight();
        if (inside(mouseX, mouseY, panelX(width), panelY(height), panelW(width), panelH(height))) {
            int max = Math.max(0, wrapped(panelW(width)).size() - visibleLines(height));
            // Each event moves exactly one row, whatever the size of amount; a positive amount
            // goes back to older rows. The result is clamped to 0..max, where max is the number of
            // rows beyond one page.
            scroll = Math.max(0, Math.min(max, scroll + (amount > 0 ? 1 : -1)));
            return true;
        }
        return false;
    }

    private static boolean overScrollbar(final int width, final int height, final double mouseX, final double mouseY) {
        int w = panelW(width);
        int h = panelH(height);
        int trackX = panelX(width) + w - SCROLLBAR_W - 1;
        // The hit area is the drawn track widened by 2 pixels on each side, which makes the thin
        // bar easier to grab.
        return inside(mouseX, mouseY, trackX - 2, panelY(height) + 1, SCROLLBAR_W + 4, h - 2);
    }

    /**
     * Turns a cursor y into a scroll value so that the thumb centres on the cursor. Example:
     * trackH 118, visible 9, total 30 gives thumbH 35, span 83 and max 21; with the cursor at
     * trackTop + 59, position is 41.5, fraction is 0.5 and scroll becomes round(10.5) = 11.
     */
    private static void scrollTo(final int width, final int height, final double mouseY) {
        int h = panelH(height);
        int visible = visibleLines(height);
        int total = wrapped(panelW(width)).size();
        int max = Math.max(0, total - visible);
        // When every row fits, the thumb has no travel, so the method returns before dividing by
        // span.
        if (max == 0) {
            scroll = 0;
            return;
        }
        int trackTop = panelY(height) + 1;
        int trackH = h - 2;
        int thumbH = Math.max(6, trackH * visible / total);
        // span is at least 1, so a thumb that fills the whole track does not cause a division by
        // zero.
        int span = Math.max(1, trackH - thumbH);
        double position = mouseY - trackTop - thumbH / 2.0;
        double fraction = Math.max(0, Math.min(1, position / span));
        // scroll counts lines up from the newest entry, so the track bottom is 0
        scroll = (int) Math.round(max * (1.0 - fraction));
    }

    /**
     * Runs every frame from draw. No release event is handled here, so the drag ends once GLFW
     * reports the left button is no longer pressed; until then the view follows the cursor.
     */
    private static void updateDrag(final int width, final int height, final int mouseY) {
        if (!dragging) {
            return;
        }
        long handle = Minecraft.getInstance().getWindow().getWindow();
        if (GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT)
                != GLFW.GLFW_PRESS) {
            dragging = false;
            return;
        }
        scrollTo(width, height, mouseY);
    }

    private static boolean overButton(final int width, final int height, final double mouseX, final double mouseY) {
        return inside(mouseX, mouseY, buttonX(width), buttonY(height), BUTTON_W, BUTTON_H);
    }

    private static boolean inside(final double mouseX, final double mouseY,
                                  final int x, final int y, final int w, final int h) {
        // A half-open rectangle: the right and bottom edges do not count as inside.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * One wrapped visual line. It keeps its source line's side and move kind, so every fragment of
     * a message gets the same gutter and colour.
     */
    private record Row(FormattedCharSequence text, BattleLogHistory.Side side,
                       BattleLogHistory.MoveKind move) {
    }

    /**
     * A shared cache that wrapped returns directly. It is cleared and refilled in place on a
     * rebuild, so a list kept from an earlier call changes along with it.
     */
    private static final List<Row> WRAPPED = new ArrayList<>();
    private static int wrappedFor = -1;
    private static int wrappedWidth = -1;
    private static String wrappedName;

    private static List<Row> wrapped(final int panelWidth) {
        // Width left for text after padding on both sides, the scrollbar, the gutter and two
        // 2-pixel gaps: a 307-wide panel leaves 307 - 10 - 4 - 2 - 2 - 2 = 287.
        int available = panelWidth - PADDING * 2 - SCROLLBAR_W - GUTTER_W - 2 - 2;
        int changes = BattleLogHistory.changes();
        String name = BattleLogHistory.opponentName();
        // reuse the cached rows while the history, width and opponent are unchanged
        if (changes == wrappedFor && available == wrappedWidth && Objects.equals(name, wrappedName)) {
            return WRAPPED;
        }
        Font font = Minecraft.getInstance().font;
        WRAPPED.clear();
        for (BattleLogHistory.Line line : BattleLogHistory.lines()) {
            if (line == null || line.text() == null) {
                continue;
            }
            addRow(font, line.text(), line.side(), available, line.move());
        }
        wrappedFor = changes;
        wrappedWidth = available;
        wrappedName = name;
        return WRAPPED;
    }

    private static void addRow(final Font font, final Component text, final BattleLogHistory.Side side,
                               final int available, final BattleLogHistory.MoveKind move) {
        // The wrap width is never below 40. A message that splits into nothing still adds one
        // empty row.
        List<FormattedCharSequence> split = font.split(text, Math.max(40, available));
        if (split.isEmpty()) {
            WRAPPED.add(new Row(FormattedCharSequence.EMPTY, side, move));
            return;
        }
        for (FormattedCharSequence part : split) {
            WRAPPED.add(new Row(part, side, move));
        }
    }

    /**
     * flushStale runs before any drawing. The drag is updated next, so the scrollbar drawn this
     * frame follows the current cursor. The pose push and pop sit in try/finally, so the Z
     * translation is undone even if drawing throws.
     */
    private static void draw(final Object screen, final GuiGraphics graphics,
                             final int mouseX, final int mouseY) {
        if (graphics == null || !inBattleScreen(screen)) {
            return;
        }
        final int width = graphics.guiWidth();
        final int height = graphics.guiHeight();
        BattleLogHistory.flushStale();
        updateDrag(width, height, mouseY);
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, PANEL_Z);
        try {
            drawButton(graphics, width, height, mouseX, mouseY);
            if (open) {
                drawPanel(graphics, width, height);
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    private static void drawButton(final GuiGraphics graphics, final int width, final int height,
                                   final int mouseX, final int mouseY) {
        int x = buttonX(width);
        int y = buttonY(height);
        boolean hovered = overButton(width, height, mouseX, mouseY);
        graphics.fill(x, y, x + BUTTON_W, y + BUTTON_H, hovered ? BUTTON_BG_HOVER : BUTTON_BG);
        // Three 1-pixel bars at y + 2, y + 4 and y + 6, each inset 2 pixels from both sides.
        for (int i = 0; i < 3; i++) {
            int lineY = y + 2 + i * 2;
            graphics.fill(x + 2, lineY, x + BUTTON_W - 2, lineY + 1, BUTTON_FG);
        }
    }

    private static void drawPanel(final GuiGraphics graphics, final int width, final int height) {
        int x = panelX(width);
        int y = panelY(height);
        int w = panelW(width);
        int h = panelH(height);
        // Reports the panel rectangle, including its 1-pixel border, to BattleHudOcclusion on
        // every frame the panel is drawn.
        BattleHudOcclusion.mark(BattleHudOcclusion.Panel.BATTLE_LOG, x - 1, y - 1, w + 2, h + 2);
        graphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, PANEL_BORDER);
        graphics.fill(x, y, x + w, y + h, PANEL_BG);
        drawLegend(graphics, x, y, w);
        List<Row> log = wrapped(w);
        if (log.isEmpty()) {
            graphics.drawString(Minecraft.getInstance().font, "No battle messages yet",
                    x + PADDING, y + PADDING, TEXT_DIM, false);
            return;
        }
        int visible = visibleLines(height);
        int max = Math.max(0, log.size() - visible);
        // scroll is clamped again here because a rewrap, for example after a resize, can leave
        // fewer rows than when scroll was set.
        if (scroll > max) {
            scroll = max;
        }
        // Draws rows from start up to but not including end: with 30 rows, 9 visible and scroll 4,
        // end is 26 and start is 17.
        int end = log.size() - scroll;
        int start = Math.max(0, end - visible);
        int textX = x + PADDING + GUTTER_W + 2;
        int lineY = y + PADDING + LEGEND_H;
        Font font = Minecraft.getInstance().font;
        for (int i = start; i < end; i++) {
            Row row = log.get(i);
            int gutter = switch (row.side()) {
                case OURS -> GUTTER_OURS;
                case THEIRS -> GUTTER_THEIRS;
                case NEUTRAL -> 0;
            };
            if (gutter != 0) {
                graphics.fill(x + PADDING, lineY - 1, x + PADDING + GUTTER_W, lineY + LINE_HEIGHT - 2, gutter);
            }
            int colour = switch (row.move()) {
                case PHYSICAL -> MOVE_PHYSICAL;
                case SPECIAL -> MOVE_SPECIAL;
                case STATUS -> MOVE_STATUS;
                // Rows that are not moves are dimmed, except the very last wrapped row, which is
                // drawn brighter as the newest.
                case NONE -> (i == log.size() - 1) ? TEXT : TEXT_DIM;
            };
            graphics.drawString(font, row.text(), textX, lineY, colour, false);
            lineY += LINE_HEIGHT;
        }
        drawScrollbar(graphics, x, y, w, h, log.size(), visible);
    }

    /**
     * Draws a "You" swatch and label, then the opponent's swatch and name ("Opponent" when the
     * name is null), then a rule beneath them; LEGEND_H reserves this space above the rows.
     */
    private static void drawLegend(final GuiGraphics graphics, final int x, final int y, final int w) {
        Font font = Minecraft.getInstance().font;
        String them = BattleLogHistory.opponentName();
        int lineY = y + PADDING;
        int cursor = x + PADDING;
        graphics.fill(cursor, lineY - 1, cursor + GUTTER_W, lineY + LINE_HEIGHT - 2, GUTTER_OURS);
        cursor += GUTTER_W + 2;
        graphics.drawString(font, "You", cursor, lineY, GUTTER_OURS, false);
        cursor += font.width("You") + 8;
        String label = them == null ? "Opponent" : them;
        graphics.fill(cursor, lineY - 1, cursor + GUTTER_W, lineY + LINE_HEIGHT - 2, GUTTER_THEIRS);
        cursor += GUTTER_W + 2;
        graphics.drawString(font, label, cursor, lineY, GUTTER_THEIRS, false);
        int ruleY = lineY + LINE_HEIGHT - 1;
        graphics.fill(x + PADDING, ruleY, x + w - PADDING - SCROLLBAR_W, ruleY + 1, TURN_RULE);
    }

    private static void drawScrollbar(final GuiGraphics graphics, final int x, final int y,
                                      final int w, final int h, final int total, final int visible) {
        // No scrollbar is drawn when every row fits.
        if (total <= visible) {
            return;
        }
        int trackX = x + w - SCROLLBAR_W - 1;
        int trackH = h - 2;
        int thumbH = Math.max(6, trackH * visible / total);
        int max = Math.max(1, total - visible);
        // The offset is inverted because scroll counts back from the newest: scroll 0 puts the
        // thumb at the bottom and scroll max puts it at the top. With trackH 118, thumbH 35, max
        // 21 and scroll 11, offset is 83 * 10 / 21 = 39.
        int offset = (trackH - thumbH) * (max - scroll) / max;
        graphics.fill(trackX, y + 1, trackX + SCROLLBAR_W, y + 1 + trackH, SCROLLBAR_TRACK);
        graphics.fill(trackX, y + 1 + offset, trackX + SCROLLBAR_W, y + 1 + offset + thumbH,
                dragging ? SCROLLBAR_HOVER : SCROLLBAR);
    }
}
