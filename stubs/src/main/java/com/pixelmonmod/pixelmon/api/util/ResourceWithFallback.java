// Stand-in for Pixelmon's ResourceWithFallback (stubs/): a texture that falls back when its file is missing; whether
// the file exists is re-checked at most once a second (the file check looks on the class path's assets/).
package com.pixelmonmod.pixelmon.api.util;

import net.minecraft.resources.ResourceLocation;

public class ResourceWithFallback {
    public static long lastResourceReload;
    private final ResourceLocation primary;
    private final ResourceLocation fallback;
    private boolean checkedBefore;
    private long lastCacheCheck;
    private boolean primaryExists;

    public ResourceWithFallback(ResourceLocation primary, ResourceLocation fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    public ResourceLocation get() {
        if (shouldCheckFiles()) {
            primaryExists = getClass().getClassLoader()
                    .getResource("assets/" + primary.getNamespace() + "/" + primary.getPath()) != null;
            checkedBefore = true;
            lastCacheCheck = System.currentTimeMillis();
        }
        return primaryExists ? primary : fallback;
    }

    private boolean shouldCheckFiles() {
        return !checkedBefore || System.currentTimeMillis() - lastCacheCheck > 1000;
    }
}
