// Stand-in for ImmediatelyFast's net.raphimc.immediatelyfast.feature.batching.BatchingBuffers (stubs/): only the HUD batching flag.
package net.raphimc.immediatelyfast.feature.batching;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

public class BatchingBuffers {
    private static boolean hudBatching;

    public static boolean isHudBatching() {
        return hudBatching;
    }

    public static void beginHudBatching(GuiGraphics graphics) {
        if (hudBatching) throw new IllegalStateException("HUD batching is already active");
        hudBatching = true;
    }

    public static void endHudBatching(GuiGraphics graphics, MultiBufferSource.BufferSource plain) {
        if (!hudBatching) throw new IllegalStateException("HUD batching is not active");
        hudBatching = false;
    }
}
