package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleHudOcclusion;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo.YesNoDialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the dialog panel footprint with {@link BattleHudOcclusion}.
 * {@code require = 0} keeps the client running if the target render method is not found.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = YesNoDialogue.class, remap = false)
public abstract class YesNoDialogueOccluderMixin {
    /**
     * Fixed footprint of the dialog panel. The marked rectangle is only as accurate as these
     * values match the size the dialog actually draws.
     */
    private static final float PANEL_WIDTH = 256.0F;
    private static final float PANEL_HEIGHT = 100.0F;

    /**
     * Runs at TAIL, so the footprint is marked after the dialogue's own render body has finished.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V",
            at = @At("TAIL"),
            remap = false,
            require = 0)
    private void colofixes$markDialogueOccluder(GuiGraphics graphics, int width, int height,
                                                int mouseX, int mouseY, float partialTicks,
                                                CallbackInfo ci) {
        // Example: a 480x270 screen gives a rectangle at (112, 85) of size 256x100. Float division
        // keeps odd widths exact, so a width of 481 gives x = 112.5.
        try {
            // The panel is centred on the screen.
            BattleHudOcclusion.mark(
                    BattleHudOcclusion.Panel.DIALOGUE,
                    width / 2.0f - PANEL_WIDTH / 2.0f,
                    height / 2.0f - PANEL_HEIGHT / 2.0f,
                    PANEL_WIDTH,
                    PANEL_HEIGHT);
        } catch (Throwable ignored) {
            // Marking the occluder is best-effort; never break rendering.
        }
    }
}
