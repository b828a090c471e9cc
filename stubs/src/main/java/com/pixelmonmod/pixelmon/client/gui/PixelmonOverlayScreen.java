// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.PixelmonOverlayScreen (stubs/): the in-game HUD showing the party down the left side.
package com.pixelmonmod.pixelmon.client.gui;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.storage.PlayerPartyStorage;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;
import com.pixelmonmod.pixelmon.items.HeldItem;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

public class PixelmonOverlayScreen {
    public void onRenderGameOverlay(RenderGuiEvent.Pre event) {
        renderPartyOnLeftSideOfScreen(event, ClientStorageManager.party());
    }

    private void renderPartyOnLeftSideOfScreen(RenderGuiEvent.Pre event, PlayerPartyStorage party) {
        GuiGraphics graphics = event.getGuiGraphics();
        Pokemon[] pokemon = party.getAll();
        int top = graphics.guiHeight() / 2 - 90;
        for (int i = 0; i < pokemon.length; i++) {
            int y = top + 30 * i;
            graphics.fill(2, y, 30, y + 28, 0x80000000);
            if (pokemon[i] == null) continue;
            ScreenHelper.drawScaledString(graphics, pokemon[i].getDisplayName().getString(), 32, y + 10, 0xFFFFFF, 12.0F);
            if (!pokemon[i].getHeldItem().isEmpty()) {
                // a held Mega Stone shows the Key Stone marker, any other item the held-item marker
                boolean megaStone = pokemon[i].getHeldItem().getItem() instanceof HeldItem held
                        && held.getHeldItemType() == EnumHeldItems.megaStone;
                ScreenHelper.drawImageQuad(megaStone ? Resources.keyStoneSprite : Resources.heldItem, graphics, 20, y + 18, 8, 8,
                        0, 0, 1, 1, 1, 1, 1, 1, 0);
            }
        }
    }
}
