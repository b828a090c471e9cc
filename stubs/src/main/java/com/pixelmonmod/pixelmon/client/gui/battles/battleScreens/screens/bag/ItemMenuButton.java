// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ItemMenuButton (stubs/): one item of the battle bag list.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.ItemStack;

public class ItemMenuButton extends AbstractWidget {
    private final ItemStack stack;

    public ItemMenuButton(int x, int y, ItemStack stack) {
        super(x, y, 140, 20, stack.getHoverName());
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xFF5A5A8A : 0xFF3A3A5A);
        graphics.renderItem(stack, getX() + 2, getY() + 2);
        graphics.drawString(Minecraft.getInstance().font, getMessage().getString() + " x" + stack.getCount(), getX() + 22, getY() + 6, 0xFFFFFF, false);
    }
}
