// Stand-in for Pixelmon's PixelmonEntity (stubs/): a Pokémon's model in the world; nothing of it is read here.
package com.pixelmonmod.pixelmon.entities.pixelmon;

public class PixelmonEntity {
}
