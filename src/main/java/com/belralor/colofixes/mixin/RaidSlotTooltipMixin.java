/*
 * Adds the BattleInfoTooltip to a hovered Pokemon slot widget once the slot's render has returned,
 * handing the lines, a type row and the mouse position from the render state to DeferredTooltip.
 * Nothing is queued for an empty slot, an unhovered slot or an empty line list. Any Throwable is
 * swallowed, so a tooltip failure cannot break the slot's own rendering.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleInfoTooltip;
import com.belralor.colofixes.client.DeferredTooltip;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.api.client.screen.widget.input.PokemonSlot;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pokemon slot widgets: after the slot renders, a hovered slot with a Pokemon
 * queues the {@code BattleInfoTooltip} for it at the mouse position.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PokemonSlot.class, remap = false)
public abstract class RaidSlotTooltipMixin {

    @Shadow
    private Pokemon pokemon;

    @Shadow
    public abstract boolean hovered();

    @Inject(method = "render(Lcom/pixelmonmod/api/client/screen/widget/WidgetRenderState;)V",
            at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$raidSlotTooltip(WidgetRenderState<PokemonSlot> state, CallbackInfo ci) {
        try {
            if (pokemon == null || !hovered()) return;
            List<Component> lines = BattleInfoTooltip.buildFromPokemon(pokemon);
            if (lines.isEmpty()) return;
            // The mouse coordinates are truncated to int. Because rows gets an empty list as its
            // second argument, only the Pokemon's own type row is passed.
            DeferredTooltip.queue(lines,
                    BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(pokemon), List.of()),
                    (int) state.mouseX(), (int) state.mouseY());
        } catch (Throwable ignored) {
        }
    }
}
