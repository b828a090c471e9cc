// Stand-in for Pixelmon's BattleTaskPacket (stubs/): a queued battle task; process returns true while it still waits.
package com.pixelmonmod.pixelmon.battles.tasks;

import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

public abstract class BattleTaskPacket {
    public abstract boolean process(ClientBattleManager bm);
}
