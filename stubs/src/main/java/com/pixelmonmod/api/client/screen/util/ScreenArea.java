// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.util.ScreenArea (stubs/): a rectangle on the screen.
package com.pixelmonmod.api.client.screen.util;

public record ScreenArea(int x, int y, int width, int height) {
    public float xF() {
        return x;
    }

    public float yF() {
        return y;
    }
}
