// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (stubs/): what a component says, as text.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();

    record Literal(String text) implements ComponentContents {}
}
