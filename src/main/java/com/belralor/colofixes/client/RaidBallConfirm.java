package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * "Are you sure?" confirmation for raid ball throws: the throw packet is held
 * (with the ball and its count) until the player clicks Yes, which sends it,
 * or No, which discards it.
 */
@OnlyIn(Dist.CLIENT)
public final class RaidBallConfirm
{
    /** The held throw packet; null when not pending. */
    private static CustomPacketPayload pendingPayload;
    /** Ball held at prompt-open (panel label). */
    private static ItemStack pendingBall;
    /** Snapshot ball count at prompt-open (panel label). */
    private static int pendingCount;
    /** Set while re-sending the confirmed throw so it goes through (not re-held). */
    private static boolean bypass;

    private RaidBallConfirm()
    {
    }

    public static boolean isPending()
    {
        return pendingPayload != null;
    }

    /** Whether the in-flight send came from the Yes handler (skip re-arming). */
    public static boolean isBypassing()
    {
        return bypass;
    }

    /** Arm with the held packet and the ball being thrown. */
    public static void arm(CustomPacketPayload payload, ItemStack ball)
    {
        // Arming again replaces any pending packet without sending it.
        pendingPayload = payload;
        pendingBall = ball;
        // The count is taken once at arming, so the label does not follow later inventory changes.
        pendingCount = BallConfirm.inventoryCount(ball);
    }

    /** Dismiss the prompt. */
    public static void clear()
    {
        pendingPayload = null;
        pendingBall = null;
        pendingCount = 0;
        bypass = false;
    }

    private static void confirm()
    {
        CustomPacketPayload payload = pendingPayload;
        // Clearing first closes the prompt even if the send throws. It must happen before bypass
        // is set, because clear() resets bypass.
        clear();
        if (payload == null) return;
        // Bypass is true only for the duration of the send, so a hook that sees this outgoing
        // packet lets it through instead of holding it again.
        bypass = true;
        try
        {
            NetworkHelper.sendToServer(payload);
        }
        catch (Throwable t)
        {
            MyMod.LOGGER.warn("[{}] Confirmed raid ball throw could not be sent.", MyMod.MOD_ID, t);
        }
        finally
        {
            // Reset even when the send throws, so later throws are held again.
            bypass = false;
        }
    }

    /**
     * When pending, consumes the click ({@code true}): Yes throws the ball,
     * No dismisses, anywhere else does nothing.
     */
    public static boolean click(double x, double y, int width, int height)
    {
        if (!isPending()) return false;
        // Yes is checked before No.
        if (BallConfirmPrompt.isOverYes(width, height, x, y)) confirm();
        else if (BallConfirmPrompt.isOverNo(width, height, x, y)) clear();
        // Every click is consumed while pending, even one outside both buttons.
        return true;
    }

    /** Draws the prompt while pending. */
    public static void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY)
    {
        if (!isPending() || graphics == null) return;
        try
        {
            BallConfirmPrompt.drawPanel(graphics, width, height, mouseX, mouseY);
            BallConfirmPrompt.drawText(graphics, width, height, pendingBall, pendingCount);
        }
        catch (Throwable ignored)
        {
            // Prompt drawing is best-effort.
        }
    }
}
