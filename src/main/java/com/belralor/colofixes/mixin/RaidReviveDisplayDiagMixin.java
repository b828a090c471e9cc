/*
 * Logs, when each switch-in animation starts to play, how the switched-in target resolves on the
 * client. It records whether the action has no user id (logged as a revive), which of the battle
 * manager's three displayed arrays holds the target's UUID, whether getPokemon finds data for it,
 * and the sizes of those arrays. The injection only observes: it never cancels or sets a return
 * value, and any Throwable inside it is logged as a warning instead of being passed on. The enable
 * flag is read once when the class loads, so changing the system property later has no effect.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiSwitchInAnimationAction;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationPlayback;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diagnostic for switch-in animations: logs whether the switch-in is a revive
 * (no user id), the target, and how the target resolves against the client
 * battle manager's displayed arrays (ours, ally, enemy or none), together with
 * its xPos and the array sizes.
 * Disable with -Dcolofixes.raidReviveDisplayDiag=false.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PokemonUiSwitchInAnimationAction.class, remap = false)
public abstract class RaidReviveDisplayDiagMixin {

    /**
     * Only the exact text false, in any letter case, turns the diagnostic off. An unset property
     * defaults to true, and any other value, such as 0 or no, leaves it on.
     */
    @Unique
    private static final boolean COLOFIXES$ENABLED = !"false".equalsIgnoreCase(
            System.getProperty("colofixes.raidReviveDisplayDiag", "true"));

    @Inject(method = "play", at = @At("HEAD"), require = 0, remap = false)
    private void colofixes$logSwitchInResolution(ClientBattleAnimationContext context,
            CallbackInfoReturnable<ClientBattleAnimationPlayback> cir) {
        if (!COLOFIXES$ENABLED) return;
        try {
            // An empty user Optional gives true here, and the log labels that case a revive.
            boolean revive = context.pokemonId(BattleAnimationSubject.USER).isEmpty();
            UUID targetId = context.pokemonId(BattleAnimationSubject.TARGET).orElse(null);
            ClientBattleManager bm = ClientProxy.battleManager;
            // Without a target id or a battle manager there is nothing to look up, so one short
            // line is logged and the method returns before touching any arrays.
            if (targetId == null || bm == null) {
                MyMod.LOGGER.info("[RaidReviveDisplay] switch-in revive={} target={} bm={} (nothing to resolve)",
                        revive, colofixes$shortId(targetId), bm != null);
                return;
            }
            PixelmonClientData data = bm.getPokemon(targetId);
            // The arrays are checked in the order ours, ally, enemy, so a UUID present in more
            // than one array is reported under the first match.
            String where = colofixes$displayedIn(bm, targetId);
            // A null array is logged as -1 rather than 0, which keeps a missing array distinct
            // from an empty one. xPos prints as - when no client data resolved.
            MyMod.LOGGER.info("[RaidReviveDisplay] switch-in revive={} target={} displayedIn={} dataResolved={} xPos={}"
                            + " arrays(our={}, ally={}, enemy={}) teamPokemon={}",
                    revive, colofixes$shortId(targetId), where, data != null,
                    data == null ? "-" : String.valueOf(data.xPos),
                    colofixes$len(bm.displayedOurPokemon), colofixes$len(bm.displayedAllyPokemon),
                    colofixes$len(bm.displayedEnemyPokemon), bm.teamPokemon == null ? -1 : bm.teamPokemon.length);
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[RaidReviveDisplay] diagnostic threw (ignored)", t);
        }
    }

    @Unique
    private static String colofixes$displayedIn(ClientBattleManager bm, UUID id) {
        if (colofixes$contains(bm.displayedOurPokemon, id)) return "ours";
        if (colofixes$contains(bm.displayedAllyPokemon, id)) return "ally";
        if (colofixes$contains(bm.displayedEnemyPokemon, id)) return "enemy";
        return "none";
    }

    @Unique
    private static boolean colofixes$contains(PixelmonClientData[] arr, UUID id) {
        if (arr == null) return false;
        for (PixelmonClientData pig : arr) {
            // Null slots are skipped. id is non-null here because the caller returned early on a
            // null target, so calling equals on it cannot throw.
            if (pig != null && id.equals(pig.pokemonUUID)) return true;
        }
        return false;
    }

    @Unique
    private static int colofixes$len(PixelmonClientData[] arr) {
        return arr == null ? -1 : arr.length;
    }

    @Unique
    private static String colofixes$shortId(UUID id) {
        // Keeps the first eight characters of the UUID's canonical text, which is enough to tell
        // entries apart in the log; null prints as -.
        return id == null ? "-" : id.toString().substring(0, 8);
    }
}
