// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.storage.ClientStorageManager (stubs/): the client's copy of the player's party.
package com.pixelmonmod.pixelmon.client.storage;

import com.pixelmonmod.pixelmon.api.storage.PlayerPartyStorage;

public class ClientStorageManager {
    public static PlayerPartyStorage party = new PlayerPartyStorage();

    public static PlayerPartyStorage party() {
        return party;
    }
}
