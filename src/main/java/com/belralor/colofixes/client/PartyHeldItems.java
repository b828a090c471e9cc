package com.belralor.colofixes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.gui.Resources;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Replaces Pixelmon's held-item marker sprites in the party view with an
 * enlarged marker that shows the actual held {@link ItemStack} on top.
 *
 * <p>{@link #begin} collects the held stacks of the party members whose item
 * StatStages reports as present; each marker draw then takes the next
 * pending stack in order. Once the stacks run out, redrawing stops until
 * the next {@link #begin}.
 *
 * <p>Everything is guarded with try/catch so a failed redraw never crashes
 * the screen.
 */
@OnlyIn(Dist.CLIENT)
public final class PartyHeldItems
{
    /** Scale factor applied to the marker sprite. */
    private static final float BOX_GROW = 1.25f;

    /** Item inset inside the box on each side, as a fraction of the box size. */
    private static final float ITEM_INSET = 0.06f;

    /** Native item render size in pixels. */
    private static final float ITEM_PIXELS = 16f;

    /** Held stacks still to be drawn, in party order. */
    private static final Deque<ItemStack> PENDING = new ArrayDeque<>(6);
    private static boolean active;
    private static boolean redrawing;

    private PartyHeldItems()
    {
    }

    /**
     * Collect the held stacks of the given party (only those whose item
     * StatStages reports as present) and enable redrawing if any were found.
     */
    public static void begin(Pokemon[] party)
    {
        PENDING.clear();
        active = false;
        if (party == null) return;
        for (Pokemon pokemon : party)
        {
            if (pokemon == null) continue;
            try
            {
                ItemStack held = pokemon.getHeldItem();
                if (held == null || held.isEmpty()) continue;
                // Pixelmon still draws this Pokemon's marker: keep its place, empty when its item is not known present
                PENDING.add(StatStages.itemState(pokemon.getUUID()) == StatStages.ItemState.PRESENT ? held : ItemStack.EMPTY);
            }
            catch (Throwable ignored) {}
        }
        // Active as soon as any entry was queued, including an EMPTY placeholder.
        active = !PENDING.isEmpty();
    }

    /** Stop redrawing and drop any pending stacks. */
    public static void end()
    {
        active = false;
        redrawing = false;
        PENDING.clear();
    }

    public static boolean isActive()
    {
        return active;
    }

    public static boolean isMarker(ResourceLocation texture)
    {
        return texture != null
            && (texture.equals(Resources.heldItem) || texture.equals(Resources.keyStoneSprite));
    }

    /**
     * Per-marker hook. Returns true when the marker was redrawn with the next
     * pending stack. When no stack is left, redrawing is switched off and
     * false is returned.
     */
    public static boolean drawInstead(GuiGraphics graphics, ResourceLocation texture,
                                      float xPosition, float yPosition, float spriteWidth, float spriteHeight)
    {
        // While the replacement sprite is being drawn, nested hook calls pass straight through;
        // otherwise they would poll the next stack.
        if (!active || redrawing || graphics == null || !isMarker(texture)) return false;

        ItemStack stack = PENDING.poll();
        // Once the queue is exhausted, redrawing switches off so later markers draw normally until
        // the next begin.
        if (stack == null)
        {
            active = false;
            return false;
        }
        // An EMPTY placeholder uses up its Pokemon's turn but leaves Pixelmon's original marker in
        // place.
        if (stack.isEmpty()) return false;

        try
        {
            float w = spriteWidth * BOX_GROW;
            float h = spriteHeight * BOX_GROW;
            // For example, an 8×8 sprite becomes 10×10, drawn at x+2 and y−1.
            float x = xPosition + (w - spriteWidth); // shifted right by the growth
            float y = yPosition - (h - spriteHeight) / 2f; // centred vertically

            // Ignore re-entrant hook calls made by this sprite draw.
            redrawing = true;
            try
            {
                ScreenHelper.drawImageQuad(texture, graphics, x, y, w, h,
                    0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
            }
            finally
            {
                redrawing = false;
            }

            // Centre the item inside the box, scaled from its native size.
            float slotPixels = Math.min(w, h) * (1f - 2f * ITEM_INSET);
            float itemX = x + (w - slotPixels) / 2f;
            float itemY = y + (h - slotPixels) / 2f;
            graphics.pose().pushPose();
            try
            {
                graphics.pose().translate(itemX, itemY, 0f);
                graphics.pose().scale(slotPixels / ITEM_PIXELS, slotPixels / ITEM_PIXELS, 1f);
                graphics.renderItem(stack, 0, 0);
                // Flushes the buffered item draw now rather than at some later batch end.
                Minecraft.getInstance().renderBuffers().bufferSource().endBatch();
            }
            finally
            {
                graphics.pose().popPose();
                // Depth testing is switched off after every item, even when the draw failed.
                RenderSystem.disableDepthTest();
            }
            return true;
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }
}
