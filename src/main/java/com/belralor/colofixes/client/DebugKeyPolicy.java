/*
 * Holds the key codes the server asks to suppress and a message, replacing both whenever a policy
 * payload arrives. Both fields are volatile and replaced as a whole, so isBlocked reads a single
 * snapshot without locking.
 */
package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.network.DebugKeyPolicyPayload;

import java.util.Set;

public final class DebugKeyPolicy {

    private static volatile Set<Integer> blockedKeys = Set.of();
    private static volatile String message = "";

    private DebugKeyPolicy() {
    }

    public static void apply(final DebugKeyPolicyPayload payload) {
        if (payload == null) {
            clear();
            return;
        }
        blockedKeys = Set.copyOf(payload.blockedKeys());
        message = payload.message() == null ? "" : payload.message();
        MyMod.LOGGER.info(
                "[{}] Debug key policy applied: {} key(s) suppressed.",
                MyMod.MOD_ID, blockedKeys.size()
        );
    }

    public static void clear() {
        blockedKeys = Set.of();
        message = "";
    }

    public static boolean isBlocked(final int key) {
        // The set is read once into a local, so a concurrent apply cannot swap it between the two
        // checks.
        Set<Integer> snapshot = blockedKeys;
        return !snapshot.isEmpty() && snapshot.contains(key);
    }

    public static String message() {
        return message;
    }
}
