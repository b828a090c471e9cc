/*
 * Suspends HUD batching at the start of Pixelmon's overlay handler and resumes it at each normal
 * return. The handler's drawing therefore runs unbatched, and HudBatchingSuspend is handed the
 * event's GuiGraphics both times.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.HudBatchingSuspend;
import com.pixelmonmod.pixelmon.client.gui.PixelmonOverlayScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suspends HUD batching while Pixelmon's screen-overlay handler runs and
 * resumes it when the handler returns.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PixelmonOverlayScreen.class, remap = false)
public abstract class PixelmonHudUnbatchedMixin
{

    /**
     * One target string for both injections, so suspend and resume always wrap the same method.
     */
    private static final String TARGET =
        "onRenderGameOverlay(Lnet/neoforged/neoforge/client/event/RenderGuiEvent$Pre;)V";

    @Inject(method = TARGET, at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$unbatchPixelmonHud(RenderGuiEvent.Pre event, CallbackInfo ci)
    {
        // A null event passes null graphics, and suspend is still called.
        HudBatchingSuspend.suspend(event == null ? null : event.getGuiGraphics());
    }

    /**
     * Not reached if the handler throws, in which case resume is skipped.
     */
    @Inject(method = TARGET, at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$rebatchPixelmonHud(RenderGuiEvent.Pre event, CallbackInfo ci)
    {
        // Gets the same graphics object that suspend received for this event.
        HudBatchingSuspend.resume(event == null ? null : event.getGuiGraphics());
    }
}
