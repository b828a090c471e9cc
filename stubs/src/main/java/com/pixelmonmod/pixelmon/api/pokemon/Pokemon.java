// Stand-in for Pixelmon's Pokemon (stubs/): a party Pokémon; stats come from base stats, IVs, EVs, nature and level.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.species.gender.Gender;
import com.pixelmonmod.pixelmon.api.pokemon.species.palette.PaletteProperties;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.api.pokemon.stats.EVStore;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.status.StatusPersist;
import com.pixelmonmod.pixelmon.battles.status.StatusType;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    public UUID uuid = UUID.randomUUID();
    public Species species;
    public String form = "";
    public int level;
    public String nickname;
    public Nature nature = Nature.HARDY;
    public Gender gender = Gender.NONE;
    public int[] ivs = {31, 31, 31, 31, 31, 31};
    public EVStore evs = new EVStore();
    public Ability ability;
    public Moveset moveset = new Moveset(null);
    public ItemStack heldItem = ItemStack.EMPTY;
    public StatusPersist status = new StatusPersist(StatusType.None);
    public PaletteProperties palette = new PaletteProperties("none");
    public int health = -1;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getDisplayName() {
        return nickname != null ? Component.literal(nickname) : species.getTranslatedName();
    }

    public Gender getGender() {
        return gender;
    }

    public int getPokemonLevel() {
        return level;
    }

    public Stats getForm() {
        return species.getForm(form);
    }

    public PaletteProperties getPalette() {
        return palette;
    }

    public List<Holder<Type>> getTypes() {
        return getForm().getTypes();
    }

    public Nature getNature() {
        return nature;
    }

    public EVStore getEVs() {
        return evs;
    }

    public Ability getAbility() {
        return ability;
    }

    public Moveset getMoveset() {
        return moveset;
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public StatusPersist getStatus() {
        return status;
    }

    public int getHealth() {
        return health < 0 ? getMaxHealth() : health;
    }

    public int getMaxHealth() {
        return getStat(BattleStatsType.HP);
    }

    public int getStat(BattleStatsType stat) {
        if (stat.ordinal() >= 6) return 0;
        int base = getForm().getBattleStats().getStat(stat);
        int raw = (2 * base + ivs[stat.ordinal()] + evs.getStat(stat) / 4) * level / 100;
        if (stat == BattleStatsType.HP) return raw + level + 10;
        boolean neutral = nature.getIncreasedStat() == nature.getDecreasedStat();
        float factor = neutral ? 1 : stat == nature.getIncreasedStat() ? 1.1f : stat == nature.getDecreasedStat() ? 0.9f : 1;
        return (int) ((raw + 5) * factor);
    }
}
