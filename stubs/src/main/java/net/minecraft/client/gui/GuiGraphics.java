// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (stubs/): records each fill, text run, item and image, at its pose-transformed position.
package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2ic;
import org.joml.Vector3f;

public class GuiGraphics {
    /** kind is fill, text, item or image; (x, y)-(x2, y2) is the box on screen; text is the text, item name or texture. */
    public record Draw(String kind, float x, float y, float x2, float y2, int colour, String text) {
        @Override
        public String toString() {
            return String.format("%s (%.1f,%.1f)-(%.1f,%.1f) #%08X%s", kind, x, y, x2, y2, colour, text == null ? "" : " " + text);
        }
    }

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    public final List<Draw> drawn;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        this.drawn = bufferSource.drawn;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int colour, String text) {
        Vector3f a = pose.last().pose().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0, new Vector3f());
        drawn.add(new Draw(kind, Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), colour, text));
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        record("fill", x1, y1, x2, y2, colour, null);
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return drawString(font, text, x, y, colour, true);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        return font.drawInBatch(text, x, y, colour, shadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return font.drawInBatch(text, x, y, colour, shadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", x, y, x + 16, y + 16, -1, stack.getHoverName().getString());
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        // u and v are ignored here, while Minecraft takes them as the offset of the drawn region
        // within the texture.
        record("image", x, y, x + width, y + height, -1, String.valueOf(texture));
    }

    private void renderTooltipInternal(Font font, List<ClientTooltipComponent> components, int mouseX, int mouseY,
                                       ClientTooltipPositioner positioner) {
        if (components.isEmpty()) return;
        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent c : components) {
            width = Math.max(width, c.getWidth(font));
            height += c.getHeight();
        }
        Vector2ic at = positioner.positionTooltip(guiWidth(), guiHeight(), mouseX, mouseY, width, height);
        int x = at.x(), y = at.y();
        pose.pushPose();
        // One flat fill stands in for the background, recorded at depth 0 before the translate;
        // Minecraft draws a gradient panel with a border at depth 400.
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        pose.translate(0.0F, 0.0F, 400.0F);
        for (int pass = 0; pass < 2; pass++) {
            int rowY = y;
            for (int i = 0; i < components.size(); i++) {
                ClientTooltipComponent c = components.get(i);
                if (pass == 0) c.renderText(font, x, rowY, pose.last().pose(), bufferSource);
                else c.renderImage(font, x, rowY, this);
                rowY += c.getHeight() + (i == 0 ? 2 : 0);
            }
        }
        pose.popPose();
    }
}
