package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.client.gui.inventory.InventoryPixelmonExtendedScreen;
import com.pixelmonmod.pixelmon.client.gui.inventory.tabs.PixelmonTabs;
import com.pixelmonmod.pixelmon.client.gui.inventory.tabs.SurvivalTab;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In the inventory screen's pixelmon tab area, scrolling inside a
 * non-default tab panel also scrolled the screen behind it.
 *
 * Only the default tab (PixelmonTabs.DEFAULT_TAB) lets the scroll through.
 * When any other tab is selected, the scroll is forwarded to
 * tab.mouseScrolled directly and consumed.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = InventoryPixelmonExtendedScreen.class, remap = false)
public abstract class InventoryPixelmonGuiScrollLeakMixin {

    /**
     * Setting a return value at HEAD cancels the screen's own mouseScrolled, so the screen behind
     * never sees the scroll. The tab's own return value is ignored; the scroll counts as consumed
     * either way.
     */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$consumeScrollOnNonDefaultTab(double mouseX, double mouseY,
                                                        double deltaX, double deltaY,
                                                        CallbackInfoReturnable<Boolean> cir) {
        InventoryPixelmonExtendedScreen self = (InventoryPixelmonExtendedScreen) (Object) this;
        SurvivalTab tab = self.getCurrentlySelectedTab();
        // With no tab or the default tab selected, the original handler runs unchanged.
        if (tab != null && tab != PixelmonTabs.DEFAULT_TAB) {
            tab.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
            cir.setReturnValue(true);
        }
    }
}
