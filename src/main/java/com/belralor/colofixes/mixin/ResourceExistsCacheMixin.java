package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.api.util.ResourceWithFallback;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces {@code shouldCheckFiles}: the files are re-checked only when a
 * resource reload happened after the last check, or when they were never
 * checked before.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ResourceWithFallback.class, remap = false)
public abstract class ResourceExistsCacheMixin {

    @Shadow
    private boolean checkedBefore;
    @Shadow
    private long lastCacheCheck;

    @Inject(method = "shouldCheckFiles()Z", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void colofixes$honourTheCache(CallbackInfoReturnable<Boolean> cir) {
        // Example: a last check at 100 and a reload at 150 give true. If the two are equal the
        // result is false, unless nothing was ever checked.
        cir.setReturnValue(lastCacheCheck < ResourceWithFallback.lastResourceReload || !checkedBefore);
    }
}
