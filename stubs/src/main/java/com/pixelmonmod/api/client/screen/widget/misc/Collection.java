// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.misc.Collection (stubs/): a collection card whose objectives sit six to a row above its rewards box.
// Its rewards box grows by yBuffer for each reward after the first; hovering the box lists the rewards.
package com.pixelmonmod.api.client.screen.widget.misc;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Collection {
    private final ScreenArea position;
    private ClientResearch collection;
    private float yBuffer;

    public Collection(ScreenArea position, ClientResearch collection) {
        this.position = position;
        this.collection = collection;
        this.yBuffer = 10 * Math.max(0, collection.currentStageClient().rewards().size() - 1);
    }

    public void render(WidgetRenderState<Collection> state) {
        GuiGraphics graphics = state.graphics();
        float top = 22 + (collection.type().hasDescription() ? 20 : 0) + 9 * ScreenHelper.splitString(collection.type().description(), 166)
                + 30 * (float) Math.ceil(collection.currentStageClient().currentObjectives().size() / 6.0);
        graphics.pose().pushPose();
        graphics.pose().translate(position.xF() + 22, position.yF() + top + 12.5F, 0);
        graphics.fill(0, 0, 120, 41 + (int) yBuffer, 0xFF3C3C24);
        graphics.pose().popPose();
        if (mouseInRewards(state.mouseX(), state.mouseY())) {
            int y = (int) state.mouseY();
            for (String reward : collection.currentStageClient().rewards()) {
                graphics.drawString(Minecraft.getInstance().font, reward, (int) state.mouseX() + 8, y, 0xFFFFFF, false);
                y += 10;
            }
        }
    }

    public ScreenArea position() {
        return position;
    }

    public boolean mouseInRewards(double mouseX, double mouseY) {
        float y = 22 + (collection.type().hasDescription() ? 20 : 0) + 9 * ScreenHelper.splitString(collection.type().description(), 166)
                + 33 * collection.currentStageClient().currentObjectives().size();
        float x1 = position.xF() + 22;
        float y1 = position.yF() + y + 12.5F;
        return mouseX >= x1 && mouseX <= x1 + 120 && mouseY >= y1 && mouseY <= y1 + 41;
    }
}
