// Stand-in for Pixelmon's ContextKeys (stubs/): the context keys the client reads.
package com.pixelmonmod.pixelmon.api.context;

public final class ContextKeys {
    public static final ContextKey<Boolean> INVERSE_BATTLE = new ContextKey<>("inverse_battle");

    private ContextKeys() {
    }
}
