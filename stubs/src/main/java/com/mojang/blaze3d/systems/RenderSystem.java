// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem (stubs/): knows the render thread; GL state calls do nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static Thread renderThread;

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /**
     * Does nothing in this stub; the real call turns off OpenGL depth testing.
     */
    public static void disableDepthTest() {
    }
}
