// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (stubs/): a buffer source that keeps what is drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public final List<GuiGraphics.Draw> drawn = new ArrayList<>();

        public void endBatch() {
        }
    }
}
