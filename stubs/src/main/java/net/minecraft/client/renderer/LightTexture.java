// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (stubs/): only the full-bright packed light value.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
}
