package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.client.DebugKeyPolicy;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Suppresses the vanilla debug keys that {@link DebugKeyPolicy} blocks, optionally
 * telling the player in chat with the policy's message ({@code &} colour codes). */
@Mixin(KeyboardHandler.class)
public class DebugKeyBlockMixin {

    @Inject(method = "handleDebugKeys", at = @At("HEAD"), cancellable = true)
    private void colofixes$blockDebugKeys(final int key, final CallbackInfoReturnable<Boolean> cir) {
        try {
            // Keys that are not blocked return at once, leaving vanilla handling untouched.
            if (!DebugKeyPolicy.isBlocked(key)) return;
            MyMod.LOGGER.debug("[{}] Suppressed debug key {}.", MyMod.MOD_ID, key);
            final String message = DebugKeyPolicy.message();
            if (!message.isBlank()) {
                final Minecraft mc = Minecraft.getInstance();
                // With no gui yet, the key is still suppressed, just without a chat message.
                if (mc.gui != null) {
                    // '&' becomes the section sign used for chat formatting codes, so "&cBlocked"
                    // shows in red.
                    mc.gui.getChat().addMessage(Component.literal(message.replace('&', '§')));
                }
            }
            // Returning true marks the key handled and cancels vanilla debug handling.
            cir.setReturnValue(true);
        } catch (final Throwable t) {
            // Fail open to vanilla debug-key handling rather than breaking input.
        }
    }
}
