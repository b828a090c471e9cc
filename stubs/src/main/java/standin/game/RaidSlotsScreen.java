// Stand-in for the Pixelmon raid screen that shows the party as PokemonSlot widgets (stubs/; its real class is not
// modelled here): each frame it renders every slot with a WidgetRenderState, as Pixelmon's widget screens do.
package standin.game;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.api.client.screen.widget.input.PokemonSlot;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RaidSlotsScreen extends Screen {
    private final List<PokemonSlot> slots = new ArrayList<>();

    public RaidSlotsScreen() {
        super(Component.translatable("pixelmon.raid.party"));
    }

    @Override
    protected void init() {
        slots.clear();
        Pokemon[] party = ClientStorageManager.party.getAll();
        for (int i = 0; i < party.length; i++) slots.add(new PokemonSlot(new ScreenArea(20, 20 + 30 * i, 80, 26), party[i]));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (PokemonSlot slot : slots) slot.render(new WidgetRenderState<>(slot, graphics, mouseX, mouseY, partialTicks));
    }
}
