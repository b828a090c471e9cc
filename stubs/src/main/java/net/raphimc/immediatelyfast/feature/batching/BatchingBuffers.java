// Stand-in for ImmediatelyFast's net.raphimc.immediatelyfast.feature.batching.BatchingBuffers (stubs/): only the HUD batching
// flag; each begin and end is noted in calls with how many draws the frame held then ("end@3").
package net.raphimc.immediatelyfast.feature.batching;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

public class BatchingBuffers {
    public static final List<String> calls = new ArrayList<>();
    private static boolean hudBatching;

    public static boolean isHudBatching() {
        return hudBatching;
    }

    public static void beginHudBatching(GuiGraphics graphics) {
        if (hudBatching) throw new IllegalStateException("HUD batching is already active");
        hudBatching = true;
        calls.add("begin@" + graphics.drawn.size());
    }

    public static void endHudBatching(GuiGraphics graphics, MultiBufferSource.BufferSource plain) {
        if (!hudBatching) throw new IllegalStateException("HUD batching is not active");
        hudBatching = false;
        calls.add("end@" + graphics.drawn.size());
    }
}
