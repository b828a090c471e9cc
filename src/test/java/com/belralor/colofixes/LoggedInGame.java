package com.belralor.colofixes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.game.StandInGame;

/** Each test plays in a session of its own: the mod booted once per JVM, as the start does, then log-in and log-out. */
abstract class LoggedInGame {

    @BeforeEach
    void logIn() throws Exception {
        // Runs before every test; per the class note, the mod is booted only on the first call in
        // the JVM.
        StandInGame.boot();
        StandInGame.logIn();
    }

    @AfterEach
    void logOut() {
        // Runs even when the test fails, so the next test never starts mid-session.
        StandInGame.logOut();
    }
}
