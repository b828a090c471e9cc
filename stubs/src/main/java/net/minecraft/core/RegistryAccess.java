// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (stubs/): the level's data-driven holders by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Holder.Reference<?>> holders = new HashMap<>();

    public <T> Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        holders.put(key, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T> Holder.Reference<T> holderOrThrow(ResourceKey<T> key) {
        Holder.Reference<?> holder = holders.get(key);
        if (holder == null) throw new IllegalStateException("Missing element " + key);
        return (Holder.Reference<T>) holder;
    }
}
