/*
 * Builds a list of the client's loaded mods and selected resource pack ids and sends it to the
 * server as one or more ClientManifestPayload parts. send stops unless there is a connection and
 * the server has negotiated the payload's channel. It then collects the entries, splits them with
 * chunk, and sends each part with its index, the part count and the given version string. Every
 * failure is logged and swallowed, so callers never see an exception.
 */
package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.network.ClientManifestPayload;
import com.belralor.colofixes.network.ManifestEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforgespi.language.IModInfo;

public final class ClientManifestSender {

    /**
     * A cap on mods and packs together; once it is reached, later items are skipped.
     */
    private static final int MAX_TOTAL_ENTRIES = 8192;

    private ClientManifestSender() {
    }

    public static void send(final String colofixesVersion) {
        try {
            Minecraft mc = Minecraft.getInstance();
            ClientPacketListener connection = mc.getConnection();
            if (connection == null) {
                MyMod.LOGGER.debug("[{}] No connection — manifest not sent.", MyMod.MOD_ID);
                return;
            }
            if (!NetworkRegistry.hasChannel(connection, ClientManifestPayload.TYPE.id())) {
                MyMod.LOGGER.debug(
                        "[{}] Server did not negotiate the manifest channel — nothing sent.",
                        MyMod.MOD_ID
                );
                return;
            }
            List<ManifestEntry> entries = collectEntries();
            List<List<ManifestEntry>> chunks = chunk(entries);
            // Parts are numbered from 0 to n - 1, and each carries n, so the receiver can tell
            // when it has all of them.
            for (int i = 0; i < chunks.size(); i++) {
                PacketDistributor.sendToServer(new ClientManifestPayload(
                        i, chunks.size(), colofixesVersion, chunks.get(i)));
            }
            MyMod.LOGGER.info(
                    "[{}] Sent client manifest: {} entr(ies) in {} part(s).",
                    MyMod.MOD_ID, entries.size(), chunks.size()
            );
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[{}] Could not send client manifest: {}", MyMod.MOD_ID, t.toString());
        }
    }

    /**
     * Mods and packs are enumerated in separate try blocks, so a failure listing mods still lets
     * packs be added. Strings are cut to the ManifestEntry limits, and packs carry only an id,
     * with an empty version and name.
     */
    private static List<ManifestEntry> collectEntries() {
        List<ManifestEntry> entries = new ArrayList<>();
        try {
            for (IModInfo info : ModList.get().getMods()) {
                if (entries.size() >= MAX_TOTAL_ENTRIES) {
                    break;
                }
                entries.add(new ManifestEntry(
                        ManifestEntry.Kind.MOD,
                        truncate(info.getModId(), ManifestEntry.MAX_ID),
                        truncate(String.valueOf(info.getVersion()), ManifestEntry.MAX_VERSION),
                        truncate(info.getDisplayName(), ManifestEntry.MAX_NAME)));
            }
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[{}] Could not enumerate mods: {}", MyMod.MOD_ID, t.toString());
        }
        try {
            for (String packId : Minecraft.getInstance()
                    .getResourcePackRepository().getSelectedIds()) {
                if (entries.size() >= MAX_TOTAL_ENTRIES) {
                    break;
                }
                entries.add(new ManifestEntry(
                        ManifestEntry.Kind.RESOURCE_PACK,
                        truncate(packId, ManifestEntry.MAX_ID),
                        "",
                        ""));
            }
        } catch (Throwable t) {
            MyMod.LOGGER.warn("[{}] Could not enumerate resource packs: {}", MyMod.MOD_ID, t.toString());
        }
        return entries;
    }

    // Splits entries into parts of at most 20000 estimated bytes and 512 entries, 16 parts at most.
    private static List<List<ManifestEntry>> chunk(final List<ManifestEntry> entries) {
        List<List<ManifestEntry>> chunks = new ArrayList<>();
        List<ManifestEntry> current = new ArrayList<>();
        int currentBytes = 0;
        for (ManifestEntry entry : entries) {
            int cost = entry.estimatedBytes();
            // A part is closed before an entry that would push it over the byte or entry limit.
            // The isEmpty check lets a single oversized entry still start a part of its own.
            boolean full = !current.isEmpty()
                    && (currentBytes + cost > ClientManifestPayload.MAX_CHUNK_BYTES
                            || current.size() >= ClientManifestPayload.MAX_ENTRIES_PER_PART);
            if (full) {
                chunks.add(List.copyOf(current));
                current.clear();
                currentBytes = 0;
            }
            // Once the part limit is reached after closing a part, the loop stops, and the entries
            // not yet placed are dropped.
            if (chunks.size() >= ClientManifestPayload.MAX_PARTS) {
                MyMod.LOGGER.warn(
                        "[{}] Manifest exceeded {} parts — remaining entries dropped.",
                        MyMod.MOD_ID, ClientManifestPayload.MAX_PARTS
                );
                break;
            }
            current.add(entry);
            currentBytes += cost;
        }
        // At least one part is always returned, so an empty manifest is still sent as a single
        // empty part.
        if (!current.isEmpty() || chunks.isEmpty()) {
            chunks.add(List.copyOf(current));
        }
        return chunks;
    }

    /**
     * null becomes "", and a longer string is cut to its first max UTF-16 chars.
     */
    private static String truncate(final String value, final int max) {
        if (value == null) {
            return "";
        }
        return value.length() <= max ? value : value.substring(0, max);
    }
}
