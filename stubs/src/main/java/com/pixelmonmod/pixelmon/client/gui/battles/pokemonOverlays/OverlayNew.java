// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.OverlayNew (stubs/): the battle HUD laying out the Pokémon cards.
package com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays;

import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.ScreenParticleEngine;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class OverlayNew {
    private final Screen screen;
    private final ScreenParticleEngine particleEngine;

    public OverlayNew(Screen screen, ScreenParticleEngine particleEngine) {
        this.screen = screen;
        this.particleEngine = particleEngine;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, int width, int height, float partialTicks) {
        ClientBattleManager bm = ClientProxy.battleManager;
        int slot = 0;
        for (PixelmonClientData ally : bm.displayedOurPokemon) {
            draw(graphics, new AllyElement(ally), 4, height - 86 - 44 * ++slot, slot, partialTicks);
        }
        for (PixelmonClientData ally : bm.displayedAllyPokemon) {
            draw(graphics, new AllyElement(ally), 4, height - 86 - 44 * ++slot, slot, partialTicks);
        }
        slot = 0;
        for (PixelmonClientData enemy : bm.displayedEnemyPokemon) {
            PixelmonWidget card = bm.battleType == BattleType.RAID ? new RaidElement(enemy) : new OpponentElement(enemy);
            draw(graphics, card, width - card.getWidth() - 4, 4 + 44 * slot++, slot, partialTicks);
        }
    }

    private void draw(GuiGraphics graphics, PixelmonWidget card, int x, int y, int prioPos, float partialTicks) {
        card.drawElementScaled(graphics, x, y, card.getWidth(), card.getHeight(), partialTicks, prioPos, screen, particleEngine);
    }
}
