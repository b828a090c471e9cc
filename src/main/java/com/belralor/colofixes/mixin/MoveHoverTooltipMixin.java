package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.DeferredTooltip;
import com.belralor.colofixes.client.MoveInfoTooltip;
import com.belralor.colofixes.client.TooltipRenderer;
import com.belralor.colofixes.client.TypeRow;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChooseAttack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hovering a move button in the move picker shows a move info tooltip together
 * with the move's type rows.
 *
 * Rendered at the TAIL of ChooseAttack.MoveButton.renderWidget, queued through
 * DeferredTooltip when possible and drawn directly otherwise. Visibility and
 * hover are checked here.
 *
 * The tooltip box is derived from the button: x/y/width/height from
 * AbstractWidget and the grid index id from MoveButton.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ChooseAttack.MoveButton.class, remap = false)
public abstract class MoveHoverTooltipMixin {
    /**
     * These are the values shown on the button, and they are passed on to MoveInfoTooltip.build.
     */
    @Shadow private int displayedPower;
    @Shadow private int displayedAccuracy;

    @Shadow public abstract Attack getAttack();
    @Shadow public abstract boolean isCheer();

    @Inject(method = "renderWidget(Lnet/minecraft/client/gui/GuiGraphics;IIF)V", at = @At("TAIL"), remap = false)
    private void colofixes$moveInfoTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        try {
            AbstractWidget self = (AbstractWidget) (Object) this;
            Attack move = this.getAttack();
            // Hidden buttons, cheer buttons and buttons without a move get no tooltip.
            if (!self.visible || this.isCheer() || move == null) {
                return;
            }
            // Only when the cursor is over this button.
            boolean hovered = mouseX >= self.getX() && mouseX < self.getX() + self.getWidth()
                    && mouseY >= self.getY() && mouseY < self.getY() + self.getHeight();
            // The bounds test is half-open, so the pixel just past the right or bottom edge
            // belongs to the neighbouring button.
            if (!hovered) {
                return;
            }

            // The current battle Pokemon, if a battle is running.
            PixelmonClientData user = null;
            // If the lookup fails or no battle manager exists, user stays null and build is called
            // without a battle Pokemon.
            try {
                if (ClientProxy.battleManager != null) {
                    user = ClientProxy.battleManager.getCurrentPokemon();
                }
            } catch (Throwable ignored) {}
            List<Component> lines = MoveInfoTooltip.build(move, user, this.displayedPower, this.displayedAccuracy);
            // An empty line list means there is nothing to show, so neither a box nor type rows
            // are drawn.
            if (lines.isEmpty()) {
                return;
            }
            List<TypeRow> chart = MoveInfoTooltip.typeRows(move);

            int[] box = colofixes$gridBox(self);
            // When queueing is refused, the tooltip is drawn immediately in the same box.
            if (!DeferredTooltip.queueInBox(lines, chart, box[0], box[1], box[2])) {
                TooltipRenderer.renderInBox(graphics, lines, chart, box[0], box[1], box[2], 400.0f);
            }
        } catch (Throwable ignored) {
            // Cosmetic-only: never let a tooltip error break the move picker.
        }
    }

    // Tooltip box spanning the whole two-column move grid: left edge of the
    // left column, top of the top row, width of both columns plus the gap.
    private static int[] colofixes$gridBox(AbstractWidget self) {
        // The cast requires this to be a MoveButton. Ids are read as a 2x2 grid: even ids in the
        // left column, ids 0 and 1 in the top row.
        int id = ((ChooseAttack.MoveButton) self).id;
        int colW = self.getWidth();
        // A 4 px column gap is assumed. Example: width 100, id 3 at (210, 138) gives x = 106, y =
        // 100 and box width 204.
        int x = (id % 2 == 0) ? self.getX() : (self.getX() - colW - 4);
        int y = (id < 2) ? self.getY() : self.getY() - 38;
        return new int[]{x, y, colW * 2 + 4};
    }
}
