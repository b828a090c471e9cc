// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.ScreenParticleEngine (stubs/): screen particles; the stand-in spawns none.
package com.pixelmonmod.pixelmon.client.gui;

public class ScreenParticleEngine {
}
