// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomOverlay (stubs/): draws the server-driven overlays on the HUD.
package com.pixelmonmod.pixelmon.client.gui.custom.overlays;

import net.neoforged.neoforge.client.event.RenderGuiEvent;

public class CustomOverlay {
    public void onDrawOverlay(RenderGuiEvent.Pre event) {
        CustomNoticeOverlay.render(event.getGuiGraphics());
    }
}
