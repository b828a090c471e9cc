package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.AllyElement;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code PixelmonClientData} held by an {@code AllyElement} HUD card, so
 * {@link BattleOverlayTooltipMixin} can read a player Pokemon's info when hovering it.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = AllyElement.class, remap = false)
public interface AllyElementAccessor {
    /**
     * Reads the field by its exact name "ally". With remap off, renaming that field in Pixelmon
     * breaks this accessor. It returns null when the card holds no data.
     */
    @Accessor("ally")
    PixelmonClientData colofixes$getAlly();
}
