// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.ClientProxy (stubs/): holds the client battle manager.
package com.pixelmonmod.pixelmon.client;

import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

public class ClientProxy {
    public static ClientBattleManager battleManager = new ClientBattleManager();
}
