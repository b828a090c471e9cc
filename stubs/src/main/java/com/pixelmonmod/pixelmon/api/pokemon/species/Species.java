// Stand-in for Pixelmon's Species (stubs/): a species and its forms (the first is the default).
package com.pixelmonmod.pixelmon.api.pokemon.species;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Species {
    private final String name;
    private final List<Stats> forms;

    public Species(String name, Stats... forms) {
        this.name = name;
        this.forms = List.of(forms);
    }

    public MutableComponent getTranslatedName() {
        return Component.literal(name);
    }

    public boolean is(Species other) {
        return other != null && name.equals(other.name);
    }

    public Stats getForm(String form) {
        return forms.stream().filter(f -> f.getName().equalsIgnoreCase(form)).findFirst().orElse(forms.get(0));
    }
}
