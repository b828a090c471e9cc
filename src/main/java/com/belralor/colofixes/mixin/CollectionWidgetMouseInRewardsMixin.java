package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.api.client.screen.widget.misc.Collection;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the reward hover hit-test of {@code Collection.mouseInRewards(double, double)}.
 *
 * <p>The reward section's Y position is derived from the description's line count
 * ({@code ScreenHelper.splitString(description, 166)}) and the number of objective rows (six
 * objectives per row), and the hit-box is extended by {@code yBuffer}.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = Collection.class, remap = false)
public abstract class CollectionWidgetMouseInRewardsMixin {

    /**
     * Shadowed fields must match the target's names and types.
     */
    @Shadow private ClientResearch collection;
    @Shadow private float yBuffer;

    /**
     * Computes the reward-section rectangle and returns whether the mouse is inside it, in place
     * of the original method.
     */
    @Inject(method = "mouseInRewards", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$fixMouseInRewards(final double mouseX, final double mouseY,
        final CallbackInfoReturnable<Boolean> cir) {
        final var self = (Collection) (Object) this;
        // 166 is the wrap width. The result counts lines, at 9 units each below.
        final int descriptionLines = ScreenHelper.splitString(collection.type().description(), 166);
        // Example: a 3-line description and 7 objectives give y = 22 + 20 + 27 + ceil(7/6F)=2 rows
        // × 30 = 129. Dividing by 6F avoids integer truncation, which would give 1 row.
        final float y = 22 + (collection.type().hasDescription() ? 20 : 0) + 9F * descriptionLines
            + (float) Math.ceil(collection.currentStageClient().currentObjectives().size() / 6F) * 30;
        final float x1 = self.position().xF() + 22;
        final float y1 = self.position().yF() + y + 12.5F;
        // The box is 120 wide and 41 plus yBuffer tall. The comparisons below include all four
        // edges.
        final float x2 = x1 + 120;
        final float y2 = y1 + 41 + yBuffer;
        final boolean result = mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2;
        // This logs on every hover test. The size and ceil arguments are computed even when debug
        // is off.
        MyMod.LOGGER.debug("[colofixes] Collection.mouseInRewards: objectives={}, rows={}, y={}, sy={}, ey={}, mouseY={}, result={}",
            collection.currentStageClient().currentObjectives().size(),
            (int) Math.ceil(collection.currentStageClient().currentObjectives().size() / 6F),
            y,
            y1,
            y2,
            mouseY,
            result);
        // Setting the return value cancels the original method, so its own hit-test never runs.
        cir.setReturnValue(result);
    }
}
