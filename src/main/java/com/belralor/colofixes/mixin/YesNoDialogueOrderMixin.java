package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo.YesNoDialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fixes the render order of {@link YesNoDialogue}: the battle menu is drawn first, at the start of
 * {@code render}, so the dialogue card is painted on top of it, and the original call that draws
 * the menu again during {@code render} is dropped.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = YesNoDialogue.class, remap = false)
public abstract class YesNoDialogueOrderMixin {

    /**
     * HEAD runs before any of the original render body. Whatever the menu draws therefore lies
     * under everything the dialogue paints afterwards.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V",
            at = @At("HEAD"),
            remap = false
    )
    private void colofixes$menuBehindDialogue(GuiGraphics graphics, int width, int height,
                                              int mouseX, int mouseY,
                                              float partialTicks, CallbackInfo ci) {
        // Draw the battle menu before the dialogue so it ends up behind the card.
        ((YesNoDialogue) (Object) this).renderBattleMenuInBackground(
                graphics, width, height, mouseX, mouseY, partialTicks);
    }

    /**
     * Every call to renderBattleMenuInBackground inside render is replaced, so the menu is drawn
     * once, from the HEAD hook. The HEAD call lives in the handler method rather than in render,
     * so this redirect does not match it. Without the redirect, the menu would be painted a second
     * time over the card.
     */
    @Redirect(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/pixelmonmod/pixelmon/client/gui/battles/battleScreens/yesNo/YesNoDialogue;renderBattleMenuInBackground(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V"
            ),
            remap = false
    )
    private void colofixes$dropTrailingMenu(YesNoDialogue self, GuiGraphics graphics, int width,
                                            int height, int mouseX, int mouseY,
                                            float partialTicks) {
        // Intentionally empty: the menu was already drawn at HEAD, below the dialogue.
    }
}
