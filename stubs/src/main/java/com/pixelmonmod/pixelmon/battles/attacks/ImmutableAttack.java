// Stand-in for Pixelmon's ImmutableAttack (stubs/): a move's fixed data (accuracy -1: never misses).
package com.pixelmonmod.pixelmon.battles.attacks;

import com.pixelmonmod.pixelmon.api.battles.AttackCategory;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceKey;

public class ImmutableAttack {
    public final String name;
    public final int power;
    public final int accuracy;
    public final List<EffectBase> effects;
    final ResourceKey<Type> type;
    final int pp;
    private final AttackCategory category;
    private final boolean targetsOpponents;

    public ImmutableAttack(String name, ResourceKey<Type> type, AttackCategory category, int power, int accuracy, int pp,
            boolean targetsOpponents, EffectBase... effects) {
        this.name = name;
        this.power = power;
        this.accuracy = accuracy;
        this.type = type;
        this.category = category;
        this.pp = pp;
        this.targetsOpponents = targetsOpponents;
        this.effects = List.of(effects);
    }

    public String getAttackName() {
        return name;
    }

    /**
     * In this stub this gives the raw move name, unlike Pixelmon, which gives the name translated
     * for the client's language.
     */
    public String getLocalizedName() {
        return name;
    }

    public AttackCategory getAttackCategory() {
        return category;
    }

    public boolean targetsOpponents() {
        return targetsOpponents;
    }

    public String getDescriptionKey() {
        return "attack." + name.toLowerCase(Locale.ROOT).replace(' ', '_') + ".description";
    }
}
