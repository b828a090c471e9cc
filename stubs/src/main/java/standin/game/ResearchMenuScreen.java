// Stand-in for Pixelmon's research menu (key M; its real class is not modelled here) (stubs/): shows the chosen
// research as a Research card, or a collection as a Collection card, rendered each frame with a WidgetRenderState.
package standin.game;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.api.client.screen.widget.misc.Collection;
import com.pixelmonmod.api.client.screen.widget.misc.Research;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ResearchMenuScreen extends Screen {
    private final ClientResearch entry;
    private final boolean collection;
    private Research researchCard;
    private Collection collectionCard;

    public ResearchMenuScreen(ClientResearch entry, boolean collection) {
        super(Component.translatable("pixelmon.research"));
        this.entry = entry;
        this.collection = collection;
    }

    @Override
    protected void init() {
        ScreenArea area = new ScreenArea(20, 10, 210, height - 20);
        researchCard = collection ? null : new Research(area, entry);
        collectionCard = collection ? new Collection(area, entry) : null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (researchCard != null) researchCard.render(new WidgetRenderState<>(researchCard, graphics, mouseX, mouseY, partialTicks));
        if (collectionCard != null) collectionCard.render(new WidgetRenderState<>(collectionCard, graphics, mouseX, mouseY, partialTicks));
    }
}
