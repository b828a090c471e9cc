// Stand-in for Pixelmon's PixelmonSpecies (stubs/): the species the client checks by identity, with their data.
package com.pixelmonmod.pixelmon.api.registries;

import com.pixelmonmod.api.registry.RegistryValue;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.stats.ImmutableBattleStats;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public final class PixelmonSpecies {
    public static final RegistryValue<Species> PIKACHU = of("Pikachu", Type.ELECTRIC, List.of("raichu"), 35, 55, 40, 50, 50, 90),
            MEOWTH = of("Meowth", Type.NORMAL, List.of("persian"), 40, 45, 35, 40, 40, 90),
            CLAMPERL = of("Clamperl", Type.WATER, List.of("huntail", "gorebyss"), 35, 64, 85, 74, 55, 32),
            DITTO = of("Ditto", Type.NORMAL, List.of(), 48, 48, 48, 48, 48, 48),
            GYARADOS = species("Gyarados", form("", List.of(Type.WATER, Type.FLYING), 95, 125, 79, 60, 100, 81),
                    form("mega", List.of(Type.WATER, Type.DARK), 95, 155, 109, 70, 130, 81));

    private PixelmonSpecies() {
    }

    private static RegistryValue<Species> species(String name, Stats... forms) {
        Species species = new Species(name, forms);
        return new RegistryValue<>(() -> species);
    }

    private static Stats form(String name, List<ResourceKey<Type>> types, int... base) {
        return new Stats(name, new ImmutableBattleStats(base[0], base[1], base[2], base[3], base[4], base[5]), types, List.of());
    }

    private static RegistryValue<Species> of(String name, ResourceKey<Type> type, List<String> evolutions, int... base) {
        Species species = new Species(name, new Stats("", new ImmutableBattleStats(base[0], base[1], base[2], base[3],
                base[4], base[5]), List.of(type), evolutions));
        return new RegistryValue<>(() -> species);
    }
}
