// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.misc.Research (stubs/): a research card with a rewards box under its objectives.
// Its rewards box grows by yBuffer for each reward after the first; hovering the box lists the rewards.
package com.pixelmonmod.api.client.screen.widget.misc;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Research {
    private final ScreenArea position;
    private ClientResearch research;
    private float yBuffer;

    public Research(ScreenArea position, ClientResearch research) {
        this.position = position;
        this.research = research;
        this.yBuffer = 10 * Math.max(0, research.currentStageClient().rewards().size() - 1);
    }

    public void render(WidgetRenderState<Research> state) {
        GuiGraphics graphics = state.graphics();
        float top = 22 + (research.type().hasDescription() ? 20 : 0) + 9 * ScreenHelper.splitString(research.type().description(), 166)
                + 33 * research.currentStageClient().currentObjectives().size();
        graphics.pose().pushPose();
        graphics.pose().translate(position.xF() + 22, position.yF() + top + 12.5F, 0);
        graphics.fill(0, 0, 164, 41 + (int) yBuffer, 0xFF3C3C24);
        graphics.pose().popPose();
        if (mouseInRewards(state.mouseX(), state.mouseY())) {
            int y = (int) state.mouseY();
            for (String reward : research.currentStageClient().rewards()) {
                graphics.drawString(Minecraft.getInstance().font, reward, (int) state.mouseX() + 8, y, 0xFFFFFF, false);
                y += 10;
            }
        }
    }

    public ScreenArea position() {
        return position;
    }

    public boolean mouseInRewards(double mouseX, double mouseY) {
        float y = 22 + 9 * ScreenHelper.splitString(research.type().description(), 166)
                + 33 * research.currentStageClient().currentObjectives().size();
        float x1 = position.xF() + 22;
        float y1 = position.yF() + y + 12.5F;
        return mouseX >= x1 && mouseX <= x1 + 164 && mouseY >= y1 && mouseY <= y1 + 41;
    }
}
