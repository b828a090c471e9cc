// Stand-in for Pixelmon's StatusPersist (stubs/): a Pokémon's lasting status.
package com.pixelmonmod.pixelmon.battles.status;

public class StatusPersist {
    public final StatusType type;

    public StatusPersist(StatusType type) {
        this.type = type;
    }
}
