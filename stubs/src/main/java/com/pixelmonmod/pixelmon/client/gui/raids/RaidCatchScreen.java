// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.raids.RaidCatchScreen (stubs/): after a raid win, a button per ball kind throws it at the boss.
package com.pixelmonmod.pixelmon.client.gui.raids;

import java.util.List;

import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;
import com.pixelmonmod.pixelmon.battles.raids.data.update.type.CatchRaidIntent;
import com.pixelmonmod.pixelmon.comm.packetHandlers.raids.RaidIntentPacket;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class RaidCatchScreen extends Screen {
    private final List<ItemStack> balls;
    private Runnable[] buttons = new Runnable[0];

    public RaidCatchScreen(List<ItemStack> balls) {
        super(Component.translatable("pixelmon.raid.catch"));
        this.balls = balls;
    }

    @Override
    protected void init() {
        initButtons();
    }

    private void initButtons() {
        ItemStack b0 = ball(0), b1 = ball(1), b2 = ball(2), b3 = ball(3), b4 = ball(4), b5 = ball(5);
        buttons = new Runnable[] {
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b0))),
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b1))),
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b2))),
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b3))),
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b4))),
            () -> NetworkHelper.sendToServer(new RaidIntentPacket(new CatchRaidIntent(b5)))
        };
    }

    private ItemStack ball(int slot) {
        return slot < balls.size() ? balls.get(slot) : ItemStack.EMPTY;
    }

    private int slotX(int slot) {
        return width / 2 - 105 + 36 * slot;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (int slot = 0; slot < 6; slot++) {
            graphics.fill(slotX(slot), height - 60, slotX(slot) + 30, height - 30, 0xFF404070);
            graphics.renderItem(ball(slot), slotX(slot) + 7, height - 53);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int slot = 0; slot < buttons.length; slot++) {
            if (!ball(slot).isEmpty() && mouseX >= slotX(slot) && mouseX < slotX(slot) + 30 && mouseY >= height - 60 && mouseY < height - 30) {
                buttons[slot].run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public void removed() {
        buttons = new Runnable[0];
    }
}
