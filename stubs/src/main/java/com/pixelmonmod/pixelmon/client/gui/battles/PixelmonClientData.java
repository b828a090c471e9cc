// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData (stubs/): what the client knows of a battling Pokémon.
package com.pixelmonmod.pixelmon.client.gui.battles;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.species.gender.Gender;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.enums.DynamaxState;
import com.pixelmonmod.pixelmon.items.HeldItem;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PixelmonClientData {
    public UUID pokemonUUID;
    public Species species;
    public String form = "";
    public String palette = "";
    public String nickname;
    public Gender gender;
    public int level;
    public final AtomicInteger health = new AtomicInteger();
    public int maxHealth;
    public int status = -1;
    public HeldItem heldItem;
    public Moveset moveset;
    public DynamaxState dynamax = DynamaxState.NONE;
    public boolean gmaxFactor;
    public int xPos;

    public MutableComponent getDisplayName() {
        return nickname != null ? Component.literal(nickname) : species.getTranslatedName().copy();
    }

    public Gender getGender() {
        return gender;
    }

    public Stats getBaseStats() {
        return species.getForm(form);
    }

    public List<Holder<Type>> getTypes() {
        return getBaseStats().getTypes();
    }
}
