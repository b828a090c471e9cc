// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.misc.Research (stubs/): a research card with a rewards box under its objectives.
package com.pixelmonmod.api.client.screen.widget.misc;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

public class Research {
    private final ScreenArea position;
    private ClientResearch research;
    private float yBuffer;

    public Research(ScreenArea position, ClientResearch research, float yBuffer) {
        this.position = position;
        this.research = research;
        this.yBuffer = yBuffer;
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
