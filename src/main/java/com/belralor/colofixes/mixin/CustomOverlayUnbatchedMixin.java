/*
 * Both injections share one target string and must stay paired, since each suspend at HEAD is
 * matched by a resume at the return of the same call.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.HudBatchingSuspend;
import com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomOverlay;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Suspends HUD batching around Pixelmon's {@code CustomOverlay.onDrawOverlay}, so its
 * custom overlay draws render unbatched, and resumes it when the method returns.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = CustomOverlay.class, remap = false)
public abstract class CustomOverlayUnbatchedMixin {

    /**
     * Binary method descriptor, with the nested Pre event written using $ as in class-file names.
     */
    private static final String TARGET =
        "onDrawOverlay(Lnet/neoforged/neoforge/client/event/RenderGuiEvent$Pre;)V";

    /**
     * With require = 0, a missing target method skips this injection instead of failing mixin
     * application.
     */
    @Inject(method = TARGET, at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$unbatchCustomOverlay(final RenderGuiEvent.Pre event, final CallbackInfo ci) {
        HudBatchingSuspend.suspend(event == null ? null : event.getGuiGraphics());
    }

    @Inject(method = TARGET, at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$rebatchCustomOverlay(final RenderGuiEvent.Pre event, final CallbackInfo ci) {
        // RETURN matches every return instruction, so resume runs on each normal exit path.
        HudBatchingSuspend.resume(event == null ? null : event.getGuiGraphics());
    }
}
