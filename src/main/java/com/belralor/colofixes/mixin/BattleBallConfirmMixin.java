package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.client.BallConfirm;
import com.belralor.colofixes.client.BallConfirmState;
import com.pixelmonmod.pixelmon.api.battles.BagSection;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ChooseBag;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ItemMenuButton;
import com.pixelmonmod.pixelmon.items.ItemData;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * "Throw this ball?" confirmation for balls used from the battle bag.
 *
 * <p>The click is cancelled while the Yes/No dialogue is shown; {@link BallConfirmState} remembers the
 * pending throw and lets the re-entered call pass through untouched.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ChooseBag.class, remap = false)
public abstract class BattleBallConfirmMixin {

    /** Bag list. */
    @Inject(method = "useItem(Lcom/pixelmonmod/pixelmon/client/gui/battles/battleScreens/screens/bag/ItemMenuButton;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void colofixes$confirmBallFromBag(ItemMenuButton button, CallbackInfo ci) {
        // Any failure is logged and the method simply returns, so the original useItem still runs
        // and the ball is thrown. An error here never blocks a throw.
        try {
            ClientBattleManager bm = ClientProxy.battleManager;
            // isBypassing is true while the confirmed throw is replayed through this same method.
            // Returning lets that re-entered call through instead of asking a second time.
            if (BallConfirmState.isBypassing() || bm == null || button == null) {
                return;
            }
            // Only the Poké Ball section is intercepted; every other bag item passes straight
            // through.
            if (bm.bagSection != BagSection.POKEBALLS) {
                return;
            }
            ItemStack ball = button.getStack();
            MyMod.LOGGER.info("[{}] Ball used from bag list: {} (confirm={})", MyMod.MOD_ID, BallConfirm.describe(ball),
                    BallConfirm.needsConfirm(ball));
            if (!BallConfirm.needsConfirm(ball)) {
                return;
            }
            // Cancel only when the dialogue really opened. When ask returns false, the original
            // useItem runs and throws the ball as usual.
            if (colofixes$ask((ChooseBag) (Object) this, button, ball)) {
                ci.cancel(); // waiting on the confirmation
            }
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[{}] Ball confirm (bag list) failed; throwing without it.", MyMod.MOD_ID, t);
        }
    }

    /** Shortcut / repeat button, which uses {@code lastItem}. */
    @Inject(method = "useTheLastUsedItem()V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void colofixes$confirmBallFromShortcut(CallbackInfo ci) {
        try {
            ClientBattleManager bm = ClientProxy.battleManager;
            // lastItem pairs a bag section with its item data. Without one, there is nothing to
            // repeat and nothing to confirm.
            if (BallConfirmState.isBypassing() || bm == null || bm.lastItem == null) {
                return;
            }
            if (bm.lastItem.getKey() != BagSection.POKEBALLS) {
                return;
            }
            ItemData data = bm.lastItem.getValue();
            if (data == null) {
                return;
            }
            ItemStack ball = data.itemStack();
            MyMod.LOGGER.info("[{}] Ball used from shortcut: {} (confirm={})", MyMod.MOD_ID, BallConfirm.describe(ball),
                    BallConfirm.needsConfirm(ball));
            if (!BallConfirm.needsConfirm(ball)) {
                return;
            }
            // No menu button exists for the shortcut, so null is armed with the ball. The pending
            // throw is then the repeat of lastItem.
            if (colofixes$ask((ChooseBag) (Object) this, null, ball)) {
                ci.cancel();
            }
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[{}] Ball confirm (shortcut) failed; throwing without it.", MyMod.MOD_ID, t);
        }
    }

    /**
     * Arms the confirmation and opens it. Returns {@code true} only when the click should be swallowed
     * (waiting on the Yes/No), {@code false} to let the throw through untouched.
     */
    private static boolean colofixes$ask(ChooseBag bag, ItemMenuButton button, ItemStack ball) {
        ClientBattleManager bm = ClientProxy.battleManager;
        if (bm == null) {
            MyMod.LOGGER.warn("[{}] No client battle manager — cannot show the ball confirm.", MyMod.MOD_ID);
            return false;
        }
        // Arm before setMode: the dialogue built by setMode has to find the pending throw already
        // in place, or the isPending check below clears it.
        BallConfirmState.arm(bag, button, ball);
        try {
            // Reuses the YES_NO_FORFEIT dialogue, with CHOOSE_BAG as the second mode. The armed
            // state is what turns it into a ball confirm.
            bm.setMode(BattleMode.YES_NO_FORFEIT, BattleMode.CHOOSE_BAG);
        } catch (Throwable t) {
            // Clear on failure so no stale pending throw stays armed for a later dialogue.
            BallConfirmState.clear();
            MyMod.LOGGER.warn("[{}] setMode to the ball confirm failed; throwing without it.", MyMod.MOD_ID, t);
            return false;
        }
        // Still pending means the dialogue never picked up the armed state, so throw without the
        // confirm rather than swallowing the click for a prompt that did not appear.
        if (BallConfirmState.isPending()) {
            BallConfirmState.clear();
            MyMod.LOGGER.warn("[{}] Ball confirm was armed but BattleScreen.setMode did not build the dialogue — "
                    + "the interception is not applying. Throwing without it.", MyMod.MOD_ID);
            return false;
        }
        return true;
    }
}
