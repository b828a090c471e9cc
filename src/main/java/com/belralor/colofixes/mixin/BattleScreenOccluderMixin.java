package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleHudOcclusion;
import com.pixelmonmod.pixelmon.api.storage.BattleScreenMode;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports the opaque panels of {@link BattleScreen} to {@link BattleHudOcclusion}: the bottom
 * menu band across the full width and the details box at the bottom-right, sized from the
 * {@code renderBackground} width and height.
 *
 * <p>When the battle screen runs without a background, the marks are cleared instead. */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleScreen.class, remap = false)
public abstract class BattleScreenOccluderMixin {

    /** The bottom menu band, measured from the bottom edge. */
    private static final float BAND_TOP_FROM_BOTTOM = 82.1F;
    /**
     * The band is slightly taller than its offset from the bottom, so it reaches past the bottom
     * edge. With height 240 it spans y 157.9 to 241.0.
     */
    private static final float BAND_HEIGHT = 83.1F;
    /** The details panel, bottom-right. */
    private static final float DETAILS_SIZE = 80F;

    /**
     * At TAIL, the marks are refreshed on each background draw from that call's width and height.
     */
    @Inject(method = "renderBackground(Lnet/minecraft/client/gui/GuiGraphics;IIIII)V",
        at = @At("TAIL"), remap = false, require = 0)
    private void colofixes$markBattleScreenOccluders(final GuiGraphics graphics, final int width,
        final int height, final int mouseX, final int mouseY, final int vOffset,
        final CallbackInfo ci) {
        try {
            // A null manager skips the check, so both panels are marked.
            final ClientBattleManager bm = ClientProxy.battleManager;
            // In this mode both marks are removed, so marks from earlier draws do not persist.
            if (bm != null && bm.battleScreenDisabled == BattleScreenMode.NO_BACKGROUND) {
                BattleHudOcclusion.clear(BattleHudOcclusion.Panel.MENU_BAND);
                BattleHudOcclusion.clear(BattleHudOcclusion.Panel.DETAILS);
                return;
            }
            BattleHudOcclusion.mark(BattleHudOcclusion.Panel.MENU_BAND, 0F, height - BAND_TOP_FROM_BOTTOM,
                width, BAND_HEIGHT);
            BattleHudOcclusion.mark(BattleHudOcclusion.Panel.DETAILS, width - DETAILS_SIZE,
                height - DETAILS_SIZE, DETAILS_SIZE, DETAILS_SIZE);
        } catch (final Throwable ignored) {
            // Never let an occlusion fault break the battle screen.
        }
    }
}
