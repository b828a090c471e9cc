// Stand-in for Pixelmon's EnumOverlayLayout (stubs/): where the notice overlay draws its Pokémon.
package com.pixelmonmod.pixelmon.api.overlay.notice;

public enum EnumOverlayLayout { NONE, LEFT, RIGHT, LEFT_AND_RIGHT }
