// Stand-in for Pixelmon's com.pixelmonmod.api.registry.RegistryValue (stubs/): a lazily looked-up registry entry.
package com.pixelmonmod.api.registry;

import java.util.function.Supplier;

public class RegistryValue<T> {
    private final Supplier<T> lookup;

    public RegistryValue(Supplier<T> lookup) {
        this.lookup = lookup;
    }

    public T getValueUnsafe() {
        return lookup.get();
    }
}
