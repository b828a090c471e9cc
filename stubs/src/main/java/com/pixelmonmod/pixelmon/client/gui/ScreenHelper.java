// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.ScreenHelper (stubs/): Pixelmon's draw helpers over GuiGraphics (quads as images, models as labels).
package com.pixelmonmod.pixelmon.client.gui;

import java.util.List;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class ScreenHelper {
    /**
     * This stub ignores the UV bounds, the colour and the alpha, and draws the texture's top-left
     * width by height pixels; Pixelmon's version maps the uMin..uMax, vMin..vMax region onto the
     * quad, tinted by r, g, b and alpha.
     */
    public static void drawImageQuad(ResourceLocation resource, GuiGraphics graphics, float x, float y, float width, float height,
            float uMin, float vMin, float uMax, float vMax, float r, float g, float b, float alpha, float depth) {
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, depth);
        graphics.blit(resource, Math.round(x), Math.round(y), 0, 0, Math.round(width), Math.round(height));
        graphics.pose().popPose();
    }

    public static void drawString(GuiGraphics graphics, Font font, String text, float x, float y, int colour, boolean centred,
            boolean shadow, float z) {
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, z);
        graphics.drawString(font, text, Math.round(centred ? x - font.width(text) / 2.0F : x), Math.round(y), colour, shadow);
        graphics.pose().popPose();
    }

    public static void drawScaledString(GuiGraphics graphics, String text, float x, float y, int colour, float fontSize) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(fontSize / 16.0F, fontSize / 16.0F, 1.0F);
        graphics.drawString(Minecraft.getInstance().font, text, 0, 0, colour, false);
        graphics.pose().popPose();
    }

    public static int drawCenteredSplitString(GuiGraphics graphics, Component text, float x, float y, int maxWidth, int colour,
            boolean shadow, float z) {
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = font.split(text, maxWidth);
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, z);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), Math.round(x - font.width(lines.get(i)) / 2.0F), Math.round(y) + 9 * i, colour, shadow);
        }
        graphics.pose().popPose();
        return lines.size();
    }

    public static int splitString(String text, int maxWidth) {
        return Minecraft.getInstance().font.split(Component.literal(text), maxWidth).size();
    }

    public static void drawPokemonHoverInfo(GuiGraphics graphics, Pokemon pokemon, int x, int y) {
        Font font = Minecraft.getInstance().font;
        graphics.fill(x + 8, y - 4, x + 108, y + 22, 0xF0100010);
        graphics.drawString(font, pokemon.getDisplayName().getString(), x + 12, y, 0xFFFFFF, false);
        graphics.drawString(font, "Lv. " + pokemon.getPokemonLevel(), x + 12, y + 10, 0xAAAAAA, false);
    }

    /**
     * This stub only prints a label with the rounded yaw and pitch and ignores the entity and
     * scale; Pixelmon's drawEntity renders the entity's model.
     */
    public static void drawEntity(GuiGraphics graphics, PixelmonEntity entity, float x, float y, float scale, float yaw, float pitch) {
        graphics.drawString(Minecraft.getInstance().font, "[model yaw=" + Math.round(yaw) + " pitch=" + Math.round(pitch) + "]",
                Math.round(x), Math.round(y), 0xFFFFFF, false);
    }
}
