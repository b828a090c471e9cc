package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.client.gui.Resources;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Draws Pixelmon's own type-icon art through {@link Type#renderIcon}, on the round
 * type background.
 *
 * <p>Every call is wrapped - icon art must never crash a tooltip frame.
 */
@OnlyIn(Dist.CLIENT)
public final class TypeIcons {

    private TypeIcons() {}

    /**
     * Draws {@code type}'s icon at (x, y) as a {@code size} square: round background
     * plus the type glyph.
     */
    public static void render(GuiGraphics graphics, Holder<Type> type, float x, float y,
                              float size) {
        if (graphics == null || type == null) return;
        try {
            // The same size is passed for width and height, so the icon is always square.
            type.value().renderIcon(graphics, x, y, size, size,
                    Resources.TYPE_BACKGROUND_CIRCLE, 0f);
        } catch (Throwable iconError) {
            // Icon art failed - emit nothing for this icon rather than a broken tooltip.
        }
    }
}
