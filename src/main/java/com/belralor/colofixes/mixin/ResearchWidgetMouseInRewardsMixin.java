/*
 * Replaces the research widget's mouseInRewards hit test with its own rectangle. It always sets
 * the return value, so the original method body never runs. The rectangle's top is derived from
 * the description's line count and the number of current objectives.
 */
package com.belralor.colofixes.mixin;

import com.pixelmonmod.api.client.screen.widget.misc.Research;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@OnlyIn(Dist.CLIENT)
@Mixin(value = Research.class, remap = false)
public abstract class ResearchWidgetMouseInRewardsMixin {

    @Shadow
    private ClientResearch research;
    @Shadow
    private float yBuffer;

    @Inject(method = "mouseInRewards", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$fixMouseInRewards(double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        Research self = (Research)(Object)this;
        // Rewards box sits below the header, description and objective rows.
        int descriptionLines = ScreenHelper.splitString(research.type().description(), 166);
        // Example: a description that splits into 2 lines plus 3 current objectives gives y = 22 +
        // 20 + 18 + 99 = 159. The box top then sits at the widget's y plus 171.5.
        float y = 22.0F + (research.type().hasDescription() ? 20.0F : 0.0F) + 9.0F * descriptionLines
                + 33.0F * research.currentStageClient().currentObjectives().size();
        float x1 = self.position().xF() + 22.0F;
        float y1 = self.position().yF() + y + 12.5F;
        float x2 = x1 + 164.0F;
        // The box is 164 wide and 41 plus yBuffer tall, and the test includes all four edges.
        float y2 = y1 + 41.0F + this.yBuffer;
        cir.setReturnValue(mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2);
    }
}
