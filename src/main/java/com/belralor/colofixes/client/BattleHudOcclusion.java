package com.belralor.colofixes.client;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tracks on-screen rectangles of battle HUD panels (menu list, menu band, details, dialogue,
 * battle log) so other elements can test whether they are covered.
 */
@OnlyIn(Dist.CLIENT)
public final class BattleHudOcclusion {

    private BattleHudOcclusion() { }

    /** Which panel a rectangle belongs to, so callers can ignore their own panel's rect. */
    public enum Panel { MENU_LIST, MENU_BAND, DETAILS, DIALOGUE, BATTLE_LOG }

    /**
     * A mark expires this long after its last refresh, so a panel that disappears without firing
     * another mark pops out instead of ghosting forever.
     */
    private static final long STALE_NANOS = 150_000_000L;

    private record Rect(float x0, float y0, float x1, float y1, long seen) {
        /**
         * Inclusive, so a mark exactly 150 ms old is still live. Subtracting nanoTime values keeps
         * this correct across wraparound.
         */
        boolean live(long now) { return now - seen <= STALE_NANOS; }

        boolean contains(double px, double py) {
            // Half-open: the left and top edges are inside, the right and bottom edges are
            // outside.
            return px >= x0 && px < x1 && py >= y0 && py < y1;
        }

        boolean overlaps(float ox0, float oy0, float ox1, float oy1) {
            // Strict, so rects that only touch along an edge do not overlap.
            return ox0 < x1 && ox1 > x0 && oy0 < y1 && oy1 > y0;
        }
    }

    /** Current rect per panel. */
    private static final Map<Panel, Rect> PANELS = new EnumMap<>(Panel.class);

    /**
     * Record {@code panel}'s current on-screen rect. A non-positive width or height clears it.
     */
    public static void mark(Panel panel, float x, float y, float width, float height) {
        // A zero or negative size removes the panel's rect.
        if (panel == null || width <= 0 || height <= 0) {
            PANELS.remove(panel);
            return;
        }
        // Stored as corners. For example, x 10 with width 20 gives x0 10 and x1 30.
        PANELS.put(panel, new Rect(x, y, x + width, y + height, System.nanoTime()));
    }

    /** Drop {@code panel} immediately. */
    public static void clear(Panel panel) {
        PANELS.remove(panel);
    }

    /**
     * True if any live panel — other than those {@code ignoring} — overlaps the rect.
     */
    public static boolean coversRect(float x0, float y0, float x1, float y1, Panel... ignoring) {
        if (PANELS.isEmpty()) return false;
        long now = System.nanoTime();
        for (Map.Entry<Panel, Rect> e : PANELS.entrySet()) {
            if (ignored(e.getKey(), ignoring)) continue;
            Rect r = e.getValue();
            // Stale rects are skipped but kept until the panel is re-marked or cleared.
            if (r.live(now) && r.overlaps(x0, y0, x1, y1)) return true;
        }
        return false;
    }

    private static boolean ignored(Panel panel, Panel[] ignoring) {
        if (ignoring == null) return false;
        for (Panel p : ignoring) if (p == panel) return true;
        return false;
    }

    /** @return true if any live tracked panel contains the given mouse position. */
    public static boolean covers(double mouseX, double mouseY) {
        if (PANELS.isEmpty()) return false;
        long now = System.nanoTime();
        for (Rect r : PANELS.values()) {
            // Unlike coversRect, this check has no ignore list, so every live panel counts.
            if (r.live(now) && r.contains(mouseX, mouseY)) return true;
        }
        return false;
    }
}
