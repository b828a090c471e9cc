package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleInfoTooltip;
import com.belralor.colofixes.client.DeferredTooltip;
import com.belralor.colofixes.client.TooltipRenderer;
import com.belralor.colofixes.client.TypeRow;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.PokemonMenuButton;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the hover {@link BattleInfoTooltip} to the battle party's {@link
 * PokemonMenuButton} cells, built from the button's {@code pig} field.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PokemonMenuButton.class, remap = false)
public abstract class BattlePartyTooltipMixin {

    /**
     * The button's data for this party slot. When it is null, no tooltip is built or drawn.
     */
    @Shadow @Final
    private PixelmonClientData pig;

    /**
     * Draw the tooltip when the battle party button is hovered.
     */
    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
        at = @At("TAIL"), remap = false)
    private void colofixes$battleInfoTooltip(GuiGraphics graphics, int mouseX, int mouseY,
        float partialTicks, CallbackInfo ci) {
        // The hover test and the build calls are inside the try, so any throwable leaves the
        // button drawn as before.
        try {
            if (pig == null) return;

            // The cast goes through Object because the mixin class is not declared as a subtype.
            // At runtime this is the PokemonMenuButton.
            final var self = (AbstractWidget) (Object) this;
            // Half-open bounds: the right and bottom edges are outside. A 20-wide button at x=10
            // is hovered for x from 10 to 29.
            final boolean hovered = mouseX >= self.getX() && mouseX < self.getX() + self.getWidth()
                && mouseY >= self.getY() && mouseY < self.getY() + self.getHeight();
            if (!hovered) return;

            final List<Component> lines = BattleInfoTooltip.build(pig);
            // Only this Pokémon's own type row is shown. The second list is empty.
            final List<TypeRow> rows = BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(pig), List.of());
            // Empty lines draw nothing; otherwise queue the tooltip and draw it inline only when
            // the deferred queue rejects it.
            if (!lines.isEmpty() && !DeferredTooltip.queue(lines, rows, mouseX, mouseY)) {
                TooltipRenderer.render(graphics, lines, rows, mouseX, mouseY, 400.0F);
            }
        } catch (final Throwable ignored) {
            // Never let a tooltip fault break the hovered battle button.
        }
    }
}
