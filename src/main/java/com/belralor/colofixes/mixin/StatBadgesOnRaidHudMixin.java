/*
 * Queues stat-stage badges for the raid foe's HUD element after drawElement completes. It passes
 * the enemy, the current pose matrix, the element's x and y and the RAID placement to
 * StatBadgeLayer. Throwables are discarded so the raid HUD still draws if badge queueing fails.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.StatBadgeLayer;
import com.belralor.colofixes.client.StatBadges;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.RaidElement;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stat stages on the raid foe's HUD element: queued after the element is
 * drawn, at the element's position.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = RaidElement.class, remap = false)
public abstract class StatBadgesOnRaidHudMixin {

    @Inject(method = "drawElement(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"), remap = false)
    private void colofixes$drawStatBadges(GuiGraphics graphics, float scale, CallbackInfo ci) {
        try {
            RaidElement self = (RaidElement) (Object) this;
            // The RAID placement is what separates these badges from the opponent ones, since both
            // hooks pass getEnemy. The scale argument is not used.
            StatBadgeLayer.queue(self.getEnemy(), graphics.pose().last().pose(),
                    self.getX(), self.getY(), StatBadges.Placement.RAID);
        } catch (Throwable ignored) {
        }
    }
}
