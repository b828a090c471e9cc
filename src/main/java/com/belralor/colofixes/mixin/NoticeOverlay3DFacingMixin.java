package com.belralor.colofixes.mixin;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty marker mixin on ScreenHelper; it adds and changes nothing.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(targets = "com.pixelmonmod.pixelmon.client.gui.ScreenHelper", remap = false)
public class NoticeOverlay3DFacingMixin {}
