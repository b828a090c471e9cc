package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo.YesNoDialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A Yes / No dialogue asking the player to confirm a pending ball throw.
 *
 * <p>{@link #confirm()} opens the confirmation bypass and replays the throw -
 * either re-using the recorded item button or, when there is none,
 * {@code useTheLastUsedItem()} on the bag - then closes the bypass again.
 */
@OnlyIn(Dist.CLIENT)
public class YesNoBallConfirm extends YesNoDialogue {

    private final BallConfirmState.Pending throwToMake;

    public YesNoBallConfirm(BattleScreen parent, BallConfirmState.Pending throwToMake) {
        // This reuses the existing yes/no dialogue mode; only the text and confirm action differ.
        super(parent, BattleMode.YES_NO_FORFEIT);
        this.throwToMake = throwToMake;
    }

    @Override
    protected void drawConfirmText(GuiGraphics graphics, int width, int height) {
        try {
            BallConfirmPrompt.drawText(graphics, width, height, throwToMake.ball(),
                    BallConfirm.inventoryCount(throwToMake.ball()));
        } catch (Throwable renderFault) {
            // A broken prompt draw must not take down the battle screen.
        }
    }

    @Override
    public void confirm() {
        // Let the replayed throw through without prompting again.
        BallConfirmState.beginBypass();
        try {
            // A null button means no recorded button, so the bag's last used item is replayed
            // instead.
            if (throwToMake.button() != null) {
                throwToMake.bag().useItem(throwToMake.button());
            } else {
                throwToMake.bag().useTheLastUsedItem();
            }
        } catch (Throwable rethrowFault) {
            // A failed replay is logged and not rethrown, so confirming never propagates an error
            // into the battle screen.
            MyMod.LOGGER.warn("[{}] Confirmed ball throw could not be replayed.",
                    MyMod.MOD_ID, rethrowFault);
        } finally {
            // Closing the bypass in finally means a failed replay cannot leave later throws
            // skipping the prompt.
            BallConfirmState.endBypass();
        }
    }
}
