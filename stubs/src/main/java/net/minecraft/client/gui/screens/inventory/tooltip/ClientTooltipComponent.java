// Stand-in for Minecraft's ClientTooltipComponent (stubs/): one tooltip row with its size, text and image passes; create() makes a text row.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            public int getHeight() {
                return 10;
            }

            public int getWidth(Font font) {
                return font.width(text);
            }

            public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
                font.drawInBatch(text, x, y, -1, true, matrix, buffer, Font.DisplayMode.NORMAL, 0, 15728880);
            }
        };
    }

    int getHeight();

    int getWidth(Font font);

    default void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
    }

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }
}
