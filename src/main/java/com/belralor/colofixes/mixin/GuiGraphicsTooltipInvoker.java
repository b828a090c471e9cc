/*
 * Mixin implements this interface on GuiGraphics, so casting a GuiGraphics to it exposes a direct
 * call into the private tooltip routine.
 */
package com.belralor.colofixes.mixin;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes {@link GuiGraphics}'s private {@code renderTooltipInternal} directly, with the
 * caller's own {@code ClientTooltipPositioner}. */
@OnlyIn(Dist.CLIENT)
@Mixin(GuiGraphics.class)
public interface GuiGraphicsTooltipInvoker {

    @Invoker("renderTooltipInternal")
    void colofixes$renderTooltipInternal(Font font, List<ClientTooltipComponent> components,
        int mouseX, int mouseY, ClientTooltipPositioner positioner);
}
