package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.species.gender.Gender;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.items.heldItems.NoItem;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Player-facing labels for a Pokemon: the display name (species plus any
 * special form, gender markers) and the held item.
 */
@OnlyIn(Dist.CLIENT)
public final class PokemonLabel
{
    private PokemonLabel()
    {
    }

    /**
     * Display name with any special form appended: {@code "Medicham-Mega"},
     * not just {@code "Medicham"} (base species + form suffix). Base/default
     * forms show the plain species name.
     */
    public static MutableComponent name(PixelmonClientData pokemon)
    {
        // On any failure this falls back to the Pokemon's display name, without the form or gender
        // added here.
        try
        {
            if (pokemon == null || pokemon.species == null) return Component.empty();
            StringBuilder out = new StringBuilder(pokemon.species.getTranslatedName().getString());

            String form = pokemon.form;
            // "default" is matched ignoring case, so "Default" also shows the plain species name.
            if (form != null && !form.isEmpty() && !form.equalsIgnoreCase("default"))
            {
                // form is the raw suffix ("mega", "complete"); pretty-print it.
                out.append('-').append(prettyForm(form));
            }

            // Gender marker (M)/(F); genderless stays bare.
            Gender gender = pokemon.getGender();
            if (gender == Gender.MALE)
            {
                out.append(" (M)");
            }
            else if (gender == Gender.FEMALE)
            {
                out.append(" (F)");
            }
            return Component.literal(out.toString());
        }
        catch (Throwable ignored) { return pokemon == null ? Component.empty() : pokemon.getDisplayName(); }
    }

    /** "MEGA" &rarr; "Mega", "COMPLETE" &rarr; "Complete", "alola" &rarr; "Alola". */
    private static String prettyForm(String raw)
    {
        StringBuilder out = new StringBuilder();
        // Splits on runs of underscores, whitespace and hyphens, e.g. "galar_zen" becomes
        // "Galar-Zen". An empty part left by a leading separator is skipped.
        for (String part : raw.split("[_\\s-]+"))
        {
            if (part.isEmpty()) continue;
            if (out.length() > 0) out.append('-');
            out.append(Character.toUpperCase(part.charAt(0)))
                .append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        // Input made only of separators is returned unchanged.
        return out.length() == 0 ? raw : out.toString();
    }

    /**
     * The held-item name, or {@code null} if the Pokemon holds nothing. Prefers
     * the name known to StatStages; otherwise returns the held slot's item name
     * only while StatStages reports the item as present.
     */
    public static String heldItemName(PixelmonClientData pokemon)
    {
        try
        {
            if (pokemon == null) return null;
            // A name known to StatStages wins even when the held slot is empty or NoItem.
            String named = StatStages.namedItem(pokemon.pokemonUUID);
            if (named != null) return named;
            if (pokemon.heldItem == null || pokemon.heldItem instanceof NoItem) return null;
            // Any item state other than PRESENT hides the held slot's item.
            if (StatStages.itemState(pokemon.pokemonUUID) != StatStages.ItemState.PRESENT) return null;
            ItemStack stack = new ItemStack(pokemon.heldItem);
            // An item that produces an empty stack counts as holding nothing.
            return stack.isEmpty() ? null : stack.getHoverName().getString();
        }
        catch (Throwable ignored) { return null; }
    }

    /**
     * The held item itself as a real {@link ItemStack} &#8212; the item named
     * by StatStages when known, else the held slot (same checks as
     * {@link #heldItemName}), else {@link ItemStack#EMPTY}.
     */
    public static ItemStack heldItemStack(PixelmonClientData pokemon)
    {
        try
        {
            if (pokemon == null) return ItemStack.EMPTY;
            String named = StatStages.namedItem(pokemon.pokemonUUID);
            // A name from StatStages skips the NoItem and item-state checks below.
            if (named != null) return HeldItemIcons.byName(named);
            if (pokemon.heldItem == null || pokemon.heldItem instanceof NoItem) return ItemStack.EMPTY;
            if (StatStages.itemState(pokemon.pokemonUUID) != StatStages.ItemState.PRESENT) return ItemStack.EMPTY;
            return new ItemStack(pokemon.heldItem);
        }
        catch (Throwable ignored) { return ItemStack.EMPTY; }
    }
}
