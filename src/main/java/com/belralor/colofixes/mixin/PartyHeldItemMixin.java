/*
 * Brackets Pixelmon's left-side party HUD with PartyHeldItems calls. begin runs with the party's
 * Pokemon when the render starts, and end runs when it returns. The shared queue is therefore only
 * live while that HUD draws.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.PartyHeldItems;
import com.pixelmonmod.pixelmon.api.storage.PlayerPartyStorage;
import com.pixelmonmod.pixelmon.client.gui.PixelmonOverlayScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Begins and clears the party held-item overlay queue around Pixelmon's left
 * party HUD.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PixelmonOverlayScreen.class, remap = false)
public abstract class PartyHeldItemMixin {

    /**
     * Shared by both injections so that HEAD and RETURN always target the same method.
     */
    private static final String TARGET =
        "renderPartyOnLeftSideOfScreen(Lnet/neoforged/neoforge/client/event/RenderGuiEvent$Pre;Lcom/pixelmonmod/pixelmon/api/storage/PlayerPartyStorage;)V";

    /**
     * With require=0, a missing or renamed target only turns this feature off rather than failing
     * to load.
     */
    @Inject(method = TARGET, at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$queuePartyHeldItems(RenderGuiEvent.Pre event, PlayerPartyStorage party,
                                               CallbackInfo ci) {
        try {
            // A null party passes null through rather than skipping the call.
            PartyHeldItems.begin(party == null ? null : party.getAll());
        } catch (Throwable t) {
            // begin is still called if getAll throws, so the later end call always has a matching
            // begin.
            PartyHeldItems.begin(null);
        }
    }

    /**
     * RETURN fires at each normal return of the target, but not when it exits by exception.
     */
    @Inject(method = TARGET, at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$clearPartyHeldItems(RenderGuiEvent.Pre event, PlayerPartyStorage party,
                                               CallbackInfo ci) {
        // Clears the queue that begin filled, so the held items do not carry over into other
        // rendering.
        PartyHeldItems.end();
    }
}
