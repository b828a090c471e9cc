// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ChooseBag (stubs/): the battle bag: the section's items from the inventory plus the last-used shortcut; a use is sent to the server.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.pixelmonmod.pixelmon.api.battles.BagSection;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleBaseScreen;
import com.pixelmonmod.pixelmon.comm.packetHandlers.battles.BagPacket;
import com.pixelmonmod.pixelmon.items.ItemData;
import com.pixelmonmod.pixelmon.items.PokeBallPart;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ChooseBag extends BattleBaseScreen {
    private final List<ItemMenuButton> buttons = new ArrayList<>();

    public ChooseBag(BattleScreen parent) {
        super(parent, BattleMode.CHOOSE_BAG);
    }

    @Override
    protected void init() {
        buttons.clear();
        Inventory inventory = minecraft.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && (bm.bagSection != BagSection.POKEBALLS || stack.getItem() instanceof PokeBallPart)) {
                buttons.add(new ItemMenuButton(width / 2 - 70, 20 + 22 * buttons.size(), stack));
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks) {
        for (ItemMenuButton button : buttons) {
            button.render(graphics, mouseX, mouseY, partialTicks);
        }
        if (bm.lastItem != null) {
            graphics.fill(width / 2 + 80, 20, width / 2 + 100, 40, 0xFF3A3A5A);
            graphics.renderItem(bm.lastItem.getValue().itemStack(), width / 2 + 82, 22);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (ItemMenuButton item : buttons) {
            if (item.isMouseOver(mouseX, mouseY)) {
                useItem(item);
                return true;
            }
        }
        if (bm.lastItem != null && mouseX >= width / 2 + 80 && mouseX < width / 2 + 100 && mouseY >= 20 && mouseY < 40) {
            useTheLastUsedItem();
            return true;
        }
        return false;
    }

    public void useItem(ItemMenuButton button) {
        use(new ItemData(button.getStack()));
    }

    public void useTheLastUsedItem() {
        if (bm.lastItem != null) {
            use(bm.lastItem.getValue());
        }
    }

    private void use(ItemData item) {
        bm.lastItem = Map.entry(bm.bagSection, item);
        NetworkHelper.sendToServer(new BagPacket(item.itemStack(), bm.battleControllerIndex));
        bm.setMode(BattleMode.WAITING, mode);
    }
}
