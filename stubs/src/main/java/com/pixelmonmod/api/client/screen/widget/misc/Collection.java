// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.misc.Collection (stubs/): a collection card whose objectives sit six to a row above its rewards box.
package com.pixelmonmod.api.client.screen.widget.misc;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

public class Collection {
    private final ScreenArea position;
    private ClientResearch collection;
    private float yBuffer;

    public Collection(ScreenArea position, ClientResearch collection, float yBuffer) {
        this.position = position;
        this.collection = collection;
        this.yBuffer = yBuffer;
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
