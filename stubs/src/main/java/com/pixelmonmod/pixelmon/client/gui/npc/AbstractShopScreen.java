// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.npc.AbstractShopScreen (stubs/): a shop list that counts what the player holds of each item.
package com.pixelmonmod.pixelmon.client.gui.npc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AbstractShopScreen extends Screen {
    protected final List<ItemStack> shopItems;
    public final List<ItemStack> sellItems = new ArrayList<>();
    public int selected = -1;
    public int selectedHeld;
    private int rowColour;

    public AbstractShopScreen(List<ItemStack> shopItems) {
        super(Component.translatable("pixelmon.shop"));
        this.shopItems = shopItems;
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        for (ItemStack item : shopItems) {
            int held = 0;
            for (int i = 0; i < inventory.getContainerSize(); i++) held += count(inventory.getItem(i), item);
            if (held > 0) sellItems.add(item);
        }
    }

    public void clickShopList(int index) {
        selected = index;
        selectedHeld = 0;
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) selectedHeld += count(inventory.getItem(i), shopItems.get(index));
    }

    public void renderMenuItem(GuiGraphics graphics, int index, int x, int y) {
        ItemStack item = shopItems.get(index);
        int held = 0;
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) held += count(inventory.getItem(i), item);
        graphics.renderItem(item, x, y);
        graphics.drawString(font, item.getHoverName().getString() + " (" + held + ")", x + 20, y + 4, rowColour, false);
    }

    private void setShopItemRowColor(int index) {
        rowColour = 0x808080;
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (count(inventory.getItem(i), shopItems.get(index)) > 0) rowColour = 0xFFFFFF;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < shopItems.size(); i++) {
            if (i == selected) graphics.fill(width / 2 - 82, 28 + 20 * i, width / 2 + 82, 48 + 20 * i, 0xFF404070);
            setShopItemRowColor(i);
            renderMenuItem(graphics, i, width / 2 - 80, 30 + 20 * i);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = (int) (mouseY - 30) / 20;
        if (mouseY < 30 || row >= shopItems.size()) return false;
        clickShopList(row);
        return true;
    }

    private static int count(ItemStack held, ItemStack item) {
        return !held.isEmpty() && held.getItem() == item.getItem() ? held.getCount() : 0;
    }
}
