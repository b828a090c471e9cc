/*
 * Boots the mod and checks that the "colofixes:version" channel and at least one channel in the
 * colofixesnet namespace are registered. It then logs in with standard error captured, and
 * requires the log-in output to report mixins applied to Pixelmon.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The mod loads as NeoForge loads it, registers its channels, and finds its mixins applied on log-in. */
class LoadAndSelfCheckTest {

    @Test
    void loadsRegistersChannelsAndFindsItsMixinsOnLogIn() throws Exception {
        StandInGame.boot();
        assertTrue(PayloadRegistrar.channels().containsKey(ResourceLocation.fromNamespaceAndPath("colofixes", "version")));
        assertTrue(PayloadRegistrar.channels().keySet().stream().anyMatch(id -> id.getNamespace().equals("colofixesnet")));

        // System.err is redirected only around log-in and restored in finally, so a failing log-in
        // cannot leave the buffer in place; log-out also runs there.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            StandInGame.logIn();
        } finally {
            System.setErr(err);
            StandInGame.logOut();
        }
        // The captured log is the failure message, so a failure shows what was printed instead.
        assertTrue(log.toString().contains("mixins applied to Pixelmon"), log.toString());
    }
}
