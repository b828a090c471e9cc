// Stand-in for Pixelmon's ContextKey (stubs/): a typed key into a context such as the client battle manager.
package com.pixelmonmod.pixelmon.api.context;

public record ContextKey<T>(String id) {
}
