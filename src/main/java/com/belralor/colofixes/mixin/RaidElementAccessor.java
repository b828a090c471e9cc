/*
 * Exposes RaidElement's private enemy field so client code can read the raid opponent's battle
 * data without reflection.
 */
package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.RaidElement;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@OnlyIn(Dist.CLIENT)
@Mixin(value = RaidElement.class, remap = false)
public interface RaidElementAccessor {
    /**
     * Generated at runtime by Mixin, and the field name must match the target's exactly.
     */
    @Accessor("enemy")
    PixelmonClientData colofixes$getEnemy();
}
