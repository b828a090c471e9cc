// Stand-in for Pixelmon's PokeBall (stubs/): a ball type, named like "master_ball".
package com.pixelmonmod.pixelmon.api.pokemon.item.pokeball;

public class PokeBall {
    private final String name;

    public PokeBall(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
