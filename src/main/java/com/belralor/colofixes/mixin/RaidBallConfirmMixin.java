/*
 * Holds back raid catch throws that use a ball BallConfirm flags, and shows a confirmation popup
 * on the raid catch screen instead. Button presses that would send a packet are redirected through
 * a check. A flagged catch is handed to RaidBallConfirm.arm rather than sent. The screen's render,
 * click, Esc and removal hooks then draw the popup, route clicks to it, keep the screen open while
 * it is pending, and drop it when the screen closes.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BallConfirm;
import com.belralor.colofixes.client.RaidBallConfirm;
import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;
import com.pixelmonmod.pixelmon.battles.raids.data.update.RaidIntent;
import com.pixelmonmod.pixelmon.battles.raids.data.update.type.CatchRaidIntent;
import com.pixelmonmod.pixelmon.client.gui.raids.RaidCatchScreen;
import com.pixelmonmod.pixelmon.comm.packetHandlers.raids.RaidIntentPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a popup confirmation before a raid catch throw uses a ball that
 * BallConfirm flags as needing confirmation.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = RaidCatchScreen.class, remap = false)
public abstract class RaidBallConfirmMixin
{

    /**
     * Replaces the sendToServer call inside each listed initButtons lambda. With require=0, any
     * lambda that does not match is left as it was.
     */
    @Redirect(
        method = {
            "lambda$initButtons$0",
            "lambda$initButtons$1",
            "lambda$initButtons$2",
            "lambda$initButtons$3",
            "lambda$initButtons$4",
            "lambda$initButtons$5"
        },
        at = @At(value = "INVOKE",
                 target = "Lcom/pixelmonmod/pixelmon/api/util/helpers/NetworkHelper;"
                        + "sendToServer(Lnet/minecraft/network/protocol/common/custom/CustomPacketPayload;)V",
                 remap = false),
        require = 0,
        remap = false
    )
    private static void colofixes$confirmRaidBall(CustomPacketPayload payload)
    {
        try
        {
            // While RaidBallConfirm reports bypassing, and for any payload that is not a
            // RaidIntentPacket, the payload goes straight to the send below.
            if (!RaidBallConfirm.isBypassing()
                && payload instanceof RaidIntentPacket packet)
            {
                // The packet's intent is private, so it is read through the generated accessor.
                RaidIntent intent = ((RaidIntentPacketAccessor) packet).colofixes$getAction();
                if (intent instanceof CatchRaidIntent catchIntent)
                {
                    // The stack the catch would use is the ball checked for confirmation.
                    ItemStack ball = catchIntent.usedStack();
                    if (BallConfirm.needsConfirm(ball))
                    {
                        // The payload and ball are stored for the popup, and the return keeps this
                        // send from happening now.
                        RaidBallConfirm.arm(payload, ball);
                        return;
                    }
                }
            }
        }
        catch (Throwable ignored)
        {
            // Fail safe: never trap a raid throw if a Pixelmon packet/mapping changes.
        }
        // Reached for every payload not held back, including when anything above threw.
        NetworkHelper.sendToServer(payload);
    }

    /**
     * Drawn at TAIL so the popup appears over the rest of the screen.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At("TAIL"), remap = false, require = 0)
    private void colofixes$drawRaidBallConfirm(GuiGraphics graphics, int mouseX, int mouseY,
                                               float partialTicks, CallbackInfo ci)
    {
        Screen self = (Screen) (Object) this;
        RaidBallConfirm.render(
            graphics, self.width, self.height, mouseX, mouseY);
    }

    /**
     * When RaidBallConfirm.click reports it handled the click, the screen's own click handling is
     * skipped. Otherwise the click passes through unchanged.
     */
    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void colofixes$clickRaidBallConfirm(double mouseX, double mouseY, int button,
                                                CallbackInfoReturnable<Boolean> cir)
    {
        Screen self = (Screen) (Object) this;
        if (RaidBallConfirm.click(mouseX, mouseY, self.width, self.height))
        {
            cir.setReturnValue(true);
        }
    }

    /**
     * While a confirmation is pending, Esc does not close the screen.
     */
    @Inject(method = "shouldCloseOnEsc()Z", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void colofixes$holdEscDuringBallConfirm(CallbackInfoReturnable<Boolean> cir)
    {
        if (RaidBallConfirm.isPending())
        {
            cir.setReturnValue(false);
        }
    }

    /**
     * Closing the screen discards any pending confirmation, so it cannot appear on a later screen.
     */
    @Inject(method = "removed()V", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$dropRaidBallConfirm(CallbackInfo ci)
    {
        RaidBallConfirm.clear();
    }
}
