// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.WidgetRenderState (stubs/): what a widget is given to draw one frame.
package com.pixelmonmod.api.client.screen.widget;

import net.minecraft.client.gui.GuiGraphics;

public record WidgetRenderState<T>(T widget, GuiGraphics graphics, double mouseX, double mouseY, float partialTicks) {
}
