package com.belralor.colofixes.client;

import com.belralor.colofixes.mixin.GuiGraphicsTooltipInvoker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector2i;
import org.joml.Vector2ic;

/**
 * Draws tooltip boxes of text lines and optional {@link TypeRow}s through the
 * game's internal tooltip renderer. Each public entry point below draws the box
 * at a different anchor; they share one composition pipeline.
 */
public final class TooltipRenderer {

    private static final int LINE_HEIGHT = 10;
    private static final int MARGIN = 8;
    private static final int PADDING = 3;
    /** Widest a wrapped tooltip line may run before it breaks - the screen-relative
     *  cap {@link #render} and {@link #renderBelow} wrap at; {@link #renderInBox}
     *  instead pins the width to its box. */
    private static final int MAX_WIDTH = 300;
    /** Gap between the tooltip box and the point or box it is anchored to. */
    private static final int BOX_GAP = 4;

    private TooltipRenderer() {}

    /**
     * Draws a tooltip box of {@code lines} beside the mouse, kept on-screen, at
     * {@code zOffset}. Any failure is swallowed.
     */
    public static void render(GuiGraphics graphics, List<Component> lines, int mouseX, int mouseY,
                              float zOffset) {
        render(graphics, lines, List.of(), mouseX, mouseY, zOffset);
    }

    /**
     * Like {@link #render(GuiGraphics, List, int, int, float)}, but also draws the
     * given {@code typeRows} beneath the wrapped lines. The rows sit under the same
     * border as the text, so the box grows to fit them.
     */
    public static void render(GuiGraphics graphics, List<Component> lines, List<TypeRow> typeRows,
                              int mouseX, int mouseY, float zOffset) {
        if (graphics == null) return;
        List<TypeRow> rows = typeRows == null ? List.of() : typeRows;
        if ((lines == null || lines.isEmpty()) && rows.isEmpty()) return;
        try {
            Font font = Minecraft.getInstance().font;
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            // Wrap width is the screen minus 40, capped at 300 and never below 120. A 480-wide
            // screen gives 300; a 150-wide screen gives 110, which is raised to 120.
            int maxWidth = Math.max(120, Math.min(MAX_WIDTH, screenWidth - MARGIN * 5));

            List<ClientTooltipComponent> components =
                    build(font, lines, rows, maxWidth, screenHeight - MARGIN * 2, -1);
            if (components == null) return;

            // Draw at zOffset so the box layers over whatever is already on screen.
            draw(graphics, font, components, mouseX, mouseY, POSITIONER, zOffset);
        } catch (Throwable renderError) {
            // A failed tooltip draw is dropped rather than crashing the frame.
        }
    }

    /**
     * Like {@link #render(GuiGraphics, List, List, int, int, float)}, but pins the
     * wrapped lines to the width of the reference {@code boxWidth} rather than the
     * screen-relative {@link #MAX_WIDTH} cap, and places the box just above
     * {@code boxTop}, aligned with {@code boxLeft}.
     */
    public static void renderInBox(GuiGraphics graphics, List<Component> lines,
                                   List<TypeRow> typeRows, int boxLeft, int boxTop, int boxWidth,
                                   float zOffset) {
        if (graphics == null) return;
        List<TypeRow> rows = typeRows == null ? List.of() : typeRows;
        if ((lines == null || lines.isEmpty()) && rows.isEmpty()) return;
        try {
            Font font = Minecraft.getInstance().font;
            // The box's own inner text width (leave room for the tooltip padding).
            int contentWidth = Math.max(80, boxWidth - PADDING * 2);
            // The height left above the box's top edge, so a tall box trims instead
            // of running off the top of the screen.
            int available = boxTop - BOX_GAP - MARGIN - PADDING * 2;

            List<ClientTooltipComponent> components = build(font, lines, rows, contentWidth,
                    available, contentWidth);
            if (components == null) return;

            draw(graphics, font, components, boxLeft, boxTop,
                    new BoxPositioner(boxLeft, boxTop, boxWidth), zOffset);
        } catch (Throwable renderError) {
        }
    }

    /**
     * Like {@link #render(GuiGraphics, List, List, int, int, float)}, but the box is
     * centred on {@code centreX} with its top edge just under {@code below} instead
     * of following the mouse. Screen-clamped, so a wide box near an edge still lands
     * on-screen.
     */
    public static void renderBelow(GuiGraphics graphics, List<Component> lines, List<TypeRow> typeRows,
                                   int centreX, int below, float zOffset) {
        if (graphics == null) return;
        List<TypeRow> rows = typeRows == null ? List.of() : typeRows;
        if ((lines == null || lines.isEmpty()) && rows.isEmpty()) return;
        try {
            Font font = Minecraft.getInstance().font;
            int screenWidth = graphics.guiWidth();
            int screenHeight = graphics.guiHeight();
            int maxWidth = Math.max(120, Math.min(MAX_WIDTH, screenWidth - MARGIN * 5));
            // This is the room from just under the anchor line down to the bottom margin.
            int available = screenHeight - below - BOX_GAP - MARGIN - PADDING * 2;

            List<ClientTooltipComponent> components =
                    build(font, lines, rows, maxWidth, available, -1);
            if (components == null) return;

            draw(graphics, font, components, centreX, below,
                    new BelowPositioner(centreX, below), zOffset);
        } catch (Throwable renderError) {
        }
    }

    /**
     * Wraps {@code lines}, trims them to the {@code available} height, then lists
     * the optional zero-height {@code widthAnchor} (fixing the box content width),
     * the wrapped text and the type rows - the ordering every entry point shares.
     * Returns {@code null} when there is nothing to draw.
     */
    private static List<ClientTooltipComponent> build(Font font, List<Component> lines,
                                                      List<TypeRow> rows, int wrapWidth,
                                                      int available, int widthAnchor) {
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines == null ? List.<Component>of() : lines) {
            if (line == null) continue;
            List<FormattedCharSequence> split = font.split(line, wrapWidth);
            if (split.isEmpty()) {
                // A blank Component is a deliberate vertical gap in the tooltip text;
                // an empty split collapses it to nothing, so keep a blank row instead.
                wrapped.add(FormattedCharSequence.EMPTY);
            } else {
                wrapped.addAll(split);
            }
        }
        if (wrapped.isEmpty() && rows.isEmpty()) return null;

        // Keep the box on-screen: trim overflowing text to a "…" placeholder.
        int reserved = rows.size();
        // Each type row reserves one line's worth of height. The floor of 3 keeps some text even
        // when available is tiny or negative. For example, available 100 with 2 rows allows 8
        // lines, so 12 wrapped lines become 7 plus the ellipsis.
        int maxLines = Math.max(3, available / LINE_HEIGHT - reserved);
        if (wrapped.size() > maxLines) {
            List<FormattedCharSequence> trimmed =
                    new ArrayList<>(wrapped.subList(0, Math.max(1, maxLines - 1)));
            trimmed.add(Component.literal("\u2026").withStyle(ChatFormatting.DARK_GRAY)
                    .getVisualOrderText());
            wrapped = trimmed;
        }

        // The +1 leaves room for the optional width anchor.
        List<ClientTooltipComponent> components = new ArrayList<>(wrapped.size() + rows.size() + 1);
        // The anchor goes first and has zero height, so it widens the box without shifting any
        // line.
        if (widthAnchor > 0) components.add(new WidthAnchor(widthAnchor));
        for (FormattedCharSequence line : wrapped) components.add(ClientTooltipComponent.create(line));
        // The type rows hang off the end of the text: they add to the component
        // list (so the box grows) and draw in this same pass.
        for (TypeRow row : rows) {
            if (row != null && !row.isEmpty()) components.add(new TypeRowComponent(row));
        }
        return components.isEmpty() ? null : components;
    }

    /** Draws {@code components} at {@code (anchorX, anchorY)} with {@code positioner}
     *  deciding the box's top-left, at {@code zOffset} so it layers over whatever is
     *  already on screen. */
    private static void draw(GuiGraphics graphics, Font font, List<ClientTooltipComponent> components,
                             int anchorX, int anchorY, ClientTooltipPositioner positioner,
                             float zOffset) {
        // Push and pop keep the z translation confined to this one tooltip.
        graphics.pose().pushPose();
        graphics.pose().translate(0f, 0f, zOffset);
        ((GuiGraphicsTooltipInvoker) graphics)
                .colofixes$renderTooltipInternal(font, components, anchorX, anchorY, positioner);
        graphics.pose().popPose();
    }

    /**
     * A zero-height stand-in component that only widens the drawn box to a fixed
     * {@code width}: the box is sized from the widest component, so without this a
     * tooltip whose longest line is short would shrink to it.
     */
    private record WidthAnchor(int width) implements ClientTooltipComponent {
        @Override public int getHeight() { return 0; }
        @Override public int getWidth(Font font) { return width; }
    }

    /**
     * Places the box's left edge at {@code boxLeft + 3} and its bottom just above
     * {@code boxTop}. The box slides left when the reference box would overflow the
     * right edge, and is clamped below the top margin.
     */
    private record BoxPositioner(int boxLeft, int boxTop, int boxWidth)
            implements ClientTooltipPositioner {
        /**
         * The anchor arguments are ignored; placement comes only from the record's own box fields.
         */
        @Override
        public Vector2ic positionTooltip(int screenWidth, int screenHeight, int anchorX,
                                         int anchorY, int tooltipWidth, int tooltipHeight) {
            int x = boxLeft + PADDING;
            // When the reference box runs past the right edge, the tooltip aligns with that box
            // shifted flush to the edge. Screen 400, boxLeft 350 and boxWidth 100 give x = 303.
            if (boxLeft + boxWidth > screenWidth) x = screenWidth - boxWidth + PADDING;
            if (x < PADDING) x = PADDING;
            // The bottom padding ends BOX_GAP above boxTop. Height 40 with boxTop 200 gives y =
            // 153.
            int y = boxTop - BOX_GAP - PADDING - tooltipHeight;
            if (y < MARGIN + PADDING) y = MARGIN + PADDING;
            return new Vector2i(x, y);
        }
    }

    /**
     * Centres the box horizontally on {@code anchorX} and hangs it just below
     * {@code anchorY}, clamped so it stays on-screen.
     */
    private record BelowPositioner(int anchorX, int anchorY) implements ClientTooltipPositioner {
        @Override
        public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX,
                                         int mouseY, int tooltipWidth, int tooltipHeight) {
            // Centre the box on the anchor, nudged in to stay on-screen.
            int x = anchorX - tooltipWidth / 2;
            if (x + tooltipWidth + PADDING > screenWidth) x = screenWidth - tooltipWidth - PADDING;
            if (x < PADDING) x = PADDING;
            // Hang it just below the anchor line, but pull it up if it would run off
            // the bottom.
            int y = anchorY + BOX_GAP + PADDING; // layout puts content PADDING in from the top
            if (y + tooltipHeight + PADDING + MARGIN > screenHeight) {
                y = screenHeight - tooltipHeight - PADDING - MARGIN;
            }
            // The top clamp runs last, so a box taller than the screen keeps its top visible and
            // lets the bottom overflow.
            if (y < MARGIN + PADDING) y = MARGIN + PADDING;
            return new Vector2i(x, y);
        }
    }

    /**
     * This is the mouse-following placement used by render.
     */
    private static final ClientTooltipPositioner POSITIONER = new ClientTooltipPositioner() {
        @Override
        public Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY,
                                         int tooltipWidth, int tooltipHeight) {
            int x = mouseX + 12;
            // Near the right edge the box flips to the left of the cursor, with a wider 24px
            // offset so it clears the pointer.
            if (x + tooltipWidth > screenWidth) x = mouseX - 24 - tooltipWidth;
            if (x < 4) x = 4;
            // The box starts 12px above the cursor; the bottom clamp comes first, then the 4px top
            // clamp wins.
            int y = mouseY - 12;
            if (y + tooltipHeight + 3 > screenHeight) y = screenHeight - tooltipHeight - 3;
            if (y < 4) y = 4;
            return new Vector2i(x, y);
        }
    };
}
