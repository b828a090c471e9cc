// Stand-in for Pixelmon's Stats (stubs/): one form of a species - its name, base stats, types and evolutions.
package com.pixelmonmod.pixelmon.api.pokemon.species;

import com.pixelmonmod.pixelmon.api.pokemon.stats.ImmutableBattleStats;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class Stats {
    private final String name;
    private final ImmutableBattleStats battleStats;
    private final List<ResourceKey<Type>> types;
    private final List<String> evolutions;

    public Stats(String name, ImmutableBattleStats battleStats, List<ResourceKey<Type>> types, List<String> evolutions) {
        this.name = name;
        this.battleStats = battleStats;
        this.types = types;
        this.evolutions = evolutions;
    }

    public String getName() {
        return name;
    }

    public ImmutableBattleStats getBattleStats() {
        return battleStats;
    }

    public List<Holder<Type>> getTypes() {
        return types.stream().map(Type::holder).toList();
    }

    public List<String> getEvolutions() {
        return evolutions;
    }
}
