/*
 * Holds at most one tooltip requested during rendering and draws it later, at the end of the
 * screen or HUD pass, lifted in Z above widgets drawn after the request. The queue methods record
 * the lines, optional type rows and an anchor mode. flush takes and clears them and hands them to
 * TooltipRenderer. A later queue before a flush replaces the earlier one. If queued tooltips keep
 * going unflushed, queueing is refused from then on.
 */
package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@OnlyIn(Dist.CLIENT)
public final class DeferredTooltip {

    private static final float Z_LIFT = 400.0F;

    /**
     * A tooltip counts as missed if it is still pending 200 ms after its pending run began;
     * MISS_LIMIT misses switch on inline fallback.
     */
    private static final long STALE_NANOS = 200_000_000L;
    private static final int MISS_LIMIT = 3;

    private static List<Component> pending;

    private static List<TypeRow> pendingRows = List.of();
    private static int pendingX;
    private static int pendingY;
    private static long pendingNanos;

    private static Anchor pendingAnchor = Anchor.CURSOR;
    private static int pendingBoxWidth = -1;

    private static int misses;
    /**
     * Once set, inlineFallback is never cleared by any code here.
     */
    private static boolean inlineFallback;

    private enum Anchor {
        CURSOR, IN_BOX, BELOW
    }

    private DeferredTooltip() {
    }

    public static void register() {
        // LOWEST priority lets the flush run after other listeners of the same post events have
        // drawn.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, DeferredTooltip::onScreenPost);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, DeferredTooltip::onHudPost);
    }

    public static boolean queue(final List<Component> lines, final int anchorX, final int anchorY) {
        return queue(lines, List.of(), anchorX, anchorY);
    }

    /**
     * Queues with the cursor anchor first and switches the anchor only if the request is accepted;
     * this order is needed because queue always resets the anchor to CURSOR and the box width to
     * -1.
     */
    public static boolean queueInBox(final List<Component> lines,
                                     final List<TypeRow> typeRows,
                                     final int boxLeft,
                                     final int boxTop,
                                     final int boxWidth) {
        boolean accepted = queue(lines, typeRows, boxLeft, boxTop);
        if (accepted) {
            pendingAnchor = Anchor.IN_BOX;
            pendingBoxWidth = boxWidth;
        }
        return accepted;
    }

    public static boolean queueBelow(final List<Component> lines,
                                     final List<TypeRow> typeRows,
                                     final int centreX,
                                     final int below) {
        boolean accepted = queue(lines, typeRows, centreX, below);
        if (accepted) {
            pendingAnchor = Anchor.BELOW;
        }
        return accepted;
    }

    public static boolean queue(final List<Component> lines,
                                final List<TypeRow> typeRows,
                                final int anchorX,
                                final int anchorY) {
        // Refused while in fallback, with no lines, or off the render thread; false signals the
        // caller to use its own rendering.
        if (inlineFallback || lines == null || lines.isEmpty() || !RenderSystem.isOnRenderThread()) {
            return false;
        }
        long now = System.nanoTime();
        // a tooltip still pending after STALE_NANOS means the flush pass was skipped
        if (pending == null) {
            pendingNanos = now;
        } else if (now - pendingNanos > STALE_NANOS) {
            pendingNanos = now;
            // misses goes up once per stale observation and is reset to 0 by any flush that has
            // lines and graphics.
            if (++misses >= MISS_LIMIT) {
                inlineFallback = true;
                MyMod.LOGGER.warn(
                        "[{}] Deferred tooltip pass never ran ({} misses) - "
                                + "falling back to inline rendering. Tooltips may be drawn "
                                + "under later widgets.",
                        MyMod.MOD_ID, misses);
                pending = null;
                return false;
            }
        }
        pending = lines;
        pendingRows = typeRows == null ? List.of() : typeRows;
        pendingX = anchorX;
        pendingY = anchorY;
        pendingAnchor = Anchor.CURSOR;
        pendingBoxWidth = -1;
        return true;
    }

    private static void onScreenPost(final ScreenEvent.Render.Post event) {
        flush(event.getGuiGraphics());
    }

    /**
     * The HUD pass flushes only when no screen is open; while a screen is open, the screen post
     * event handles it.
     */
    private static void onHudPost(final RenderGuiEvent.Post event) {
        if (Minecraft.getInstance().screen != null) {
            return;
        }
        flush(event.getGuiGraphics());
    }

    /**
     * All pending state is copied and cleared before the null checks, so a call with no graphics
     * discards the tooltip instead of keeping it for the next frame.
     */
    private static void flush(final GuiGraphics graphics) {
        List<Component> lines = pending;
        List<TypeRow> rows = pendingRows;
        Anchor anchor = pendingAnchor;
        int boxWidth = pendingBoxWidth;
        int x = pendingX;
        int y = pendingY;
        pending = null;
        pendingRows = List.of();
        pendingAnchor = Anchor.CURSOR;
        pendingBoxWidth = -1;
        if (lines == null || graphics == null) {
            return;
        }
        misses = 0;
        switch (anchor) {
            case IN_BOX -> TooltipRenderer.renderInBox(graphics, lines, rows, x, y, boxWidth, Z_LIFT);
            case BELOW -> TooltipRenderer.renderBelow(graphics, lines, rows, x, y, Z_LIFT);
            // default covers the CURSOR anchor.
            default -> TooltipRenderer.render(graphics, lines, rows, x, y, Z_LIFT);
        }
    }
}
