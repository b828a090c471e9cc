package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.client.gui.Resources;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renders the "confirm before throwing a risky ball" prompt: Pixelmon's yes/no panel art with
 * Yes/No hover highlights, and a question line that reads "Use X?" with the ball's own name.
 */
@OnlyIn(Dist.CLIENT)
public final class BallConfirmPrompt {

    private BallConfirmPrompt() { }

    /** Width the question text wraps to. */
    private static final int WRAP_WIDTH = 150;
    /** Panel + button art z-depth, and the text z-depth above it. */
    private static final int PANEL_Z = 2;
    /**
     * Far above PANEL_Z so the question text always draws over the panel art.
     */
    private static final int TEXT_Z = 400;

    /**
     * Draws the yes/no question and (when {@code count > 0}) its "N left" sub-line near the
     * middle of the screen at high z.
     */
    public static void drawText(GuiGraphics graphics, int width, int height, ItemStack ball, int count) {
        // The text is centred 32 px left of the screen middle. For example, a width of 400 gives x
        // 168.
        float centreX = width / 2.0F - 32.0F;
        float questionY = height / 2.0F - 8.0F;
        // The return value is used as the number of wrapped lines.
        int lines = ScreenHelper.drawCenteredSplitString(graphics, BallConfirm.question(ball),
                centreX, questionY, WRAP_WIDTH, BallConfirm.QUESTION_COLOUR, false, TEXT_Z);

        Component left = BallConfirm.remaining(count);
        if (left != null) {
            // The sub-line sits lower when the question wrapped, so it never clashes with long names.
            float lastLineY = questionY + 6.0F * (Math.max(1, lines) - 1);
            ScreenHelper.drawCenteredSplitString(graphics, left,
                    centreX, lastLineY + 14.0F, WRAP_WIDTH, BallConfirm.COUNT_COLOUR, true, TEXT_Z);
        }
    }

    /**
     * Draws the panel + Yes/No button art at {@link #PANEL_Z}, below the text, with the vanilla
     * Yes/No labels.
     */
    public static void drawPanel(GuiGraphics graphics, int width, int height, int mouseX, int mouseY) {
        // A 256x100 panel centred on screen, sampling the full texture width and the top 200 of
        // 256 rows.
        ScreenHelper.drawImageQuad(Resources.yesNo, graphics,
                width / 2.0F - 128.0F, height / 2.0F - 50.0F, 256.0F, 100.0F,
                0.0F, 0.0F, 1.0F, 200.0F / 256.0F, 1.0F, 1.0F, 1.0F, 1.0F, PANEL_Z);

        // Highlight positions (+63, -33 / +5, 45x26) must stay in step with the isOverYes/isOverNo
        // hitboxes.
        if (isOverYes(width, height, mouseX, mouseY)) {
            drawButtonHighlight(graphics, width / 2.0F + 63.0F, height / 2.0F - 33.0F);
        }
        if (isOverNo(width, height, mouseX, mouseY)) {
            drawButtonHighlight(graphics, width / 2.0F + 63.0F, height / 2.0F + 5.0F);
        }

        Minecraft mc = Minecraft.getInstance();
        // Labels share PANEL_Z with the art but are drawn after it, so they land on top.
        ScreenHelper.drawString(graphics, mc.font, I18n.get("gui.yesno.yes"),
                width / 2 + 76, height / 2 - 23, 0xFFFFFF, false, false, PANEL_Z);
        ScreenHelper.drawString(graphics, mc.font, I18n.get("gui.yesno.no"),
                width / 2 + 80, height / 2 + 15, 0xFFFFFF, false, false, PANEL_Z);
    }

    /** The slice of the hover-button art shown when the cursor is over Yes/No. */
    private static void drawButtonHighlight(GuiGraphics graphics, float x, float y) {
        // Texture slice u 77–101 of 128 and v 199–254 of 256.
        ScreenHelper.drawImageQuad(Resources.yesNo, graphics,
                x, y, 45.0F, 26.0F,
                77.0F / 128.0F, 101.0F / 128.0F, 199.0F / 256.0F, 254.0F / 256.0F,
                1.0F, 1.0F, 1.0F, 1.0F, PANEL_Z);
    }

    /** Hover hitbox of the Yes button. */
    public static boolean isOverYes(int width, int height, double mouseX, double mouseY) {
        // Strict bounds: a cursor exactly on an edge counts as outside. The span is x +63..+108
        // and y -33..-7.
        return mouseX > width / 2 + 63 && mouseX < width / 2 + 108
                && mouseY > height / 2 - 33 && mouseY < height / 2 - 7;
    }

    public static boolean isOverNo(int width, int height, double mouseX, double mouseY) {
        return mouseX > width / 2 + 63 && mouseX < width / 2 + 108
                && mouseY > height / 2 + 5 && mouseY < height / 2 + 31;
    }
}
