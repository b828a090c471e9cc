package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Holder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * A tooltip component drawing one {@link TypeRow}: the row label followed by its
 * type icons - one {@link TypeRow#ICON_SIZE}px icon per type,
 * {@link TypeRow#ICON_GAP}px apart, {@link TypeRow#LABEL_GAP}px after the label.
 *
 * <p>{@link #getHeight()} / {@link #getWidth(Font)} fold the icons into the
 * tooltip's layout so the box grows to fit the row; the label is drawn in
 * {@link #renderText} and the icons in {@link #renderImage}. Every draw is
 * wrapped - a failed row must never take down a tooltip frame.
 */
@OnlyIn(Dist.CLIENT)
public final class TypeRowComponent implements ClientTooltipComponent {

    private final TypeRow row;

    public TypeRowComponent(TypeRow row) {
        this.row = row;
    }

    @Override
    public int getHeight() {
        // Never shorter than one tooltip text line.
        return Math.max(10, TypeRow.ICON_SIZE + 2);
    }

    @Override
    public int getWidth(Font font) {
        int icons = row.types().size();
        // Three icons take 3 × 11 + 2 × 1 = 35px, plus the label width and the 3px label gap.
        int iconsWidth = icons * TypeRow.ICON_SIZE + Math.max(0, icons - 1) * TypeRow.ICON_GAP;
        return font.width(row.label()) + TypeRow.LABEL_GAP + iconsWidth;
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix,
                           MultiBufferSource.BufferSource buffer) {
        try {
            // Nudged down one pixel to sit centred against the icons.
            font.drawInBatch(row.label(), x, y + 1, row.labelColour(), false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        } catch (Throwable textError) {
            // A failed label draw drops the row text.
        }
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        try {
            // Icons start after the label and gap, matching the layout getWidth reserves.
            int iconX = x + font.width(row.label()) + TypeRow.LABEL_GAP;
            for (Holder<Type> type : row.types()) {
                TypeIcons.render(graphics, type, iconX, y, TypeRow.ICON_SIZE);
                // The step is icon plus gap, the same spacing getWidth uses.
                iconX += TypeRow.ICON_SIZE + TypeRow.ICON_GAP;
            }
        } catch (Throwable iconError) {
            // A failed icon draw drops the remaining icons.
        }
    }
}
