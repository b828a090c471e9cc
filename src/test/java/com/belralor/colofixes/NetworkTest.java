/*
 * Tests the colofixesnet traffic. It covers the manifest a client sends on log-in, which lists
 * loaded mods, then selected resource packs, split into ordered parts; the codecs' limits on
 * counts and field sizes; and the debug key policy a server sends, which blocks the listed keys
 * with its chat message until log-out. Each test picks the channels the server negotiates before
 * logging in. Setup and teardown both clear the selected packs, so one test's packs cannot reach
 * another's manifest.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belralor.colofixes.network.ClientManifestPayload;
import com.belralor.colofixes.network.DebugKeyPolicyPayload;
import com.belralor.colofixes.network.ManifestEntry;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforgespi.language.IModInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The client manifest sent on log-in, the server's debug key policy, and log-out lifting it. */
class NetworkTest {

    /**
     * The responses asserted below show KEY_A reloading chunks and KEY_B toggling hitboxes.
     */
    private static final int KEY_A = DebugKeyPolicyPayload.KEY_A;
    private static final int KEY_B = DebugKeyPolicyPayload.KEY_B;

    /**
     * Game instance returned by boot, used to reach the resource pack repository and the chat
     * history.
     */
    private Minecraft mc;

    @BeforeEach
    void boot() throws Exception {
        mc = StandInGame.boot();
        mc.getResourcePackRepository().setSelected(List.of());
    }

    @AfterEach
    void logOut() {
        // Logs out first, lifting any policy, then clears the pack selection for the next test.
        StandInGame.logOut();
        mc.getResourcePackRepository().setSelected(List.of());
    }

    /** Logs in to a server that negotiated the given colofixesnet channels. */
    private static void logInTo(boolean manifest, boolean policy) {
        // Only the ids added here are negotiated, so a server can offer either channel, both, or
        // neither.
        List<ResourceLocation> ids = new ArrayList<>();
        if (manifest) ids.add(ClientManifestPayload.TYPE.id());
        if (policy) ids.add(DebugKeyPolicyPayload.TYPE.id());
        StandInGame.SERVER.negotiate(ids.toArray(ResourceLocation[]::new));
        StandInGame.logIn();
    }

    private static List<ClientManifestPayload> manifestsReceived() {
        return StandInGame.SERVER.received.stream()
                .filter(ClientManifestPayload.class::isInstance).map(ClientManifestPayload.class::cast).toList();
    }

    private static IModInfo colofixes() {
        // The mod's own loaded entry, whose version the manifest must carry.
        return ModList.get().getMods().stream().filter(m -> m.getModId().equals("colofixes")).findFirst().orElseThrow();
    }

    /** What the game has loaded and selected, as the manifest should list it. */
    private static List<ManifestEntry> expectedEntries(List<String> packIds) {
        // Expected order: every loaded mod in ModList order, then each selected pack id cut to at
        // most 128 characters, with an empty version and name; for example, a 154-character id
        // keeps its first 128.
        List<ManifestEntry> out = new ArrayList<>();
        for (IModInfo m : ModList.get().getMods()) {
            out.add(new ManifestEntry(ManifestEntry.Kind.MOD, m.getModId(), String.valueOf(m.getVersion()), m.getDisplayName()));
        }
        for (String id : packIds) {
            out.add(new ManifestEntry(ManifestEntry.Kind.RESOURCE_PACK, id.substring(0, Math.min(128, id.length())), "", ""));
        }
        return out;
    }

    private List<String> chatSince(int from) {
        List<Component> all = mc.gui.getChat().allMessages;
        // Only the messages added from index from onward, as plain strings.
        return all.subList(from, all.size()).stream().map(Component::getString).toList();
    }

    private static int cost(List<ManifestEntry> entries) {
        // Sums each entry's estimatedBytes, the measure the byte budget is checked against.
        return entries.stream().mapToInt(ManifestEntry::estimatedBytes).sum();
    }

    // ---- client manifest --------------------------------------------------------------------------------------

    @Test
    void logInSendsTheLoadedModsAndSelectedPacksOnlyWhenTheServerNegotiatedTheChannel() {
        List<String> packs = List.of("vanilla", "mod_resources", "file/Pixelmon HD 1.21.zip");
        mc.getResourcePackRepository().setSelected(packs);

        // With only the policy channel negotiated, no manifest is sent.
        logInTo(false, true);
        assertEquals(List.of(), manifestsReceived(), "nothing is sent on a server without the channel");
        StandInGame.logOut();

        logInTo(true, false);
        List<ClientManifestPayload> parts = manifestsReceived();
        assertEquals(1, parts.size());
        ClientManifestPayload only = parts.get(0);
        // A manifest that fits in one part is sent as part 0 of 1.
        assertEquals(0, only.part());
        assertEquals(1, only.totalParts());
        assertEquals(String.valueOf(colofixes().getVersion()), only.colofixesVersion());
        assertEquals(expectedEntries(packs), only.entries());
        assertTrue(only.entries().contains(new ManifestEntry(ManifestEntry.Kind.MOD, "pixelmon", "9.3.5", "Pixelmon")));
    }

    @Test
    void manifestIsSplitByEntryCountAndByByteBudgetIntoAtMostSixteenOrderedParts() {
        // 600 short pack ids: the 512-entry cap splits first
        List<String> shortIds = IntStream.range(0, 600).mapToObj(i -> "p" + i).toList();
        mc.getResourcePackRepository().setSelected(shortIds);
        logInTo(true, false);
        List<ClientManifestPayload> parts = manifestsReceived();
        List<ManifestEntry> all = expectedEntries(shortIds);
        // The mods plus 600 packs exceed 512 entries, so part 0 holds exactly 512 and part 1 the
        // rest; joining the parts in index order gives back the expected list unchanged.
        assertEquals(2, parts.size());
        assertEquals(512, parts.get(0).entries().size());
        assertEquals(all.size() - 512, parts.get(1).entries().size());
        List<ManifestEntry> joined = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            assertEquals(i, parts.get(i).part());
            assertEquals(2, parts.get(i).totalParts());
            joined.addAll(parts.get(i).entries());
        }
        assertEquals(all, joined);
        StandInGame.logOut();

        // 2,000 pack ids of 150 characters (cut to 128): parts fill to the 20,000-byte budget, 16 parts, rest dropped
        String pad = String.join("", Collections.nCopies(150, "x"));
        // Each id is a four-digit index plus 150 x's, 154 characters in all, so cutting to 128
        // keeps the ids distinct.
        List<String> longIds = IntStream.range(0, 2000).mapToObj(i -> String.format("%04d", i) + pad).toList();
        mc.getResourcePackRepository().setSelected(longIds);
        logInTo(true, false);
        parts = manifestsReceived();
        all = expectedEntries(longIds);
        assertEquals(ClientManifestPayload.MAX_PARTS, parts.size());
        joined = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            List<ManifestEntry> entries = parts.get(i).entries();
            assertEquals(i, parts.get(i).part());
            assertEquals(16, parts.get(i).totalParts());
            // Each part stays within MAX_CHUNK_BYTES, and a part closes only when the next part's
            // first entry would push it over, so parts fill greedily.
            assertTrue(cost(entries) <= ClientManifestPayload.MAX_CHUNK_BYTES, "part " + i + " over budget");
            joined.addAll(entries);
            if (i + 1 < parts.size()) {
                assertTrue(cost(entries) + parts.get(i + 1).entries().get(0).estimatedBytes() > ClientManifestPayload.MAX_CHUNK_BYTES,
                        "part " + i + " closed before its budget was used");
            }
        }
        // The joined entries must be a prefix of the expected list, so entries are lost only after
        // the last part, never between parts.
        assertTrue(joined.size() < all.size(), "entries past the 16th part are dropped");
        assertEquals(all.subList(0, joined.size()), joined);
    }

    @Test
    void codecsRejectOutOfRangeCountsAndOversizedFields() {
        logInTo(true, true);
        // The received count is recorded here so the final check can show that none of the
        // rejected messages arrived.
        int before = StandInGame.SERVER.received.size();
        String version = String.valueOf(colofixes().getVersion());
        ManifestEntry mod = new ManifestEntry(ManifestEntry.Kind.MOD, "colofixes", version, "ColoFixes");

        // a client sending a part index outside [0, totalParts), or more entries than a part may hold
        DecoderException badPart = assertThrows(DecoderException.class,
                () -> PacketDistributor.sendToServer(new ClientManifestPayload(1, 1, version, List.of(mod))));
        // Part index 1 with totalParts 1 lies outside [0, 1).
        assertTrue(badPart.getMessage().contains("part index"), badPart.getMessage());
        // One entry more than MAX_ENTRIES_PER_PART.
        DecoderException badCount = assertThrows(DecoderException.class, () -> PacketDistributor.sendToServer(
                new ClientManifestPayload(0, 1, version, Collections.nCopies(ClientManifestPayload.MAX_ENTRIES_PER_PART + 1, mod))));
        assertTrue(badCount.getMessage().contains("entry count"), badCount.getMessage());

        // an entry whose id is longer than 128 characters, as a modified client could write it on the wire
        FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
        // Fields are written in the order the codec reads them: part, total parts, version, entry
        // count, kind as a byte ordinal, id, version, name. The id, one character over MAX_ID, is
        // written with a limit of 1000, so only the reader's limit rejects it.
        wire.writeVarInt(0).writeVarInt(1).writeUtf(version, 64).writeVarInt(1);
        wire.writeByte(ManifestEntry.Kind.MOD.ordinal());
        wire.writeUtf("x".repeat(ManifestEntry.MAX_ID + 1), 1000).writeUtf("1", 64).writeUtf("n", 128);
        // The raw buffer goes straight to the server's decoding sink, with no payload constructor
        // involved.
        assertThrows(DecoderException.class, () -> PacketDistributor.serverSink.accept(ClientManifestPayload.TYPE.id(), wire));
        assertEquals(before, StandInGame.SERVER.received.size(), "the server kept none of them");

        // a server policy listing more than 64 keys is refused by the client
        List<Integer> keys = IntStream.range(0, 65).boxed().toList();
        DecoderException badKeys = assertThrows(DecoderException.class,
                () -> StandInGame.SERVER.send(new DebugKeyPolicyPayload(keys, "no")));
        assertTrue(badKeys.getMessage().contains("count"), badKeys.getMessage());
    }

    // ---- debug key policy, lifted on log-out ------------------------------------------------------------------

    @Test
    void serverPolicyBlocksItsDebugKeysWithItsChatMessageOthersPassAndLogOutLiftsIt() {
        logInTo(false, true);
        // The "&" codes in the policy message arrive in chat as "§" codes, as the expected line
        // shows.
        StandInGame.SERVER.send(new DebugKeyPolicyPayload(List.of(KEY_A), "&cDebug keys are &ldisabled&r here."));
        int chat = mc.gui.getChat().allMessages.size();

        StandInGame.pressDebugKey(KEY_A);
        // A blocked key yields exactly the policy message, with none of the key's own output.
        assertEquals(List.of("§cDebug keys are §ldisabled§r here."), chatSince(chat), "blocked: the message, no reload");

        chat = mc.gui.getChat().allMessages.size();
        StandInGame.pressDebugKey(KEY_B);
        assertEquals(List.of("debug.show_hitboxes.on"), chatSince(chat), "an unlisted key reaches the game");
        // A second KEY_B press toggles hitboxes back off.
        StandInGame.pressDebugKey(KEY_B); // back to the game's default

        StandInGame.logOut();
        // The fresh log-in receives no policy, so KEY_A does its normal reload.
        logInTo(false, true);
        chat = mc.gui.getChat().allMessages.size();
        StandInGame.pressDebugKey(KEY_A);
        assertEquals(List.of("debug.reload_chunks.message"), chatSince(chat), "log-out lifted the policy");
    }

    @Test
    void laterPolicyReplacesTheEarlierAndABlankMessageBlocksSilently() {
        logInTo(false, true);
        StandInGame.SERVER.send(new DebugKeyPolicyPayload(List.of(KEY_A), "&cno"));
        // The second policy replaces the first rather than adding to it.
        StandInGame.SERVER.send(new DebugKeyPolicyPayload(List.of(KEY_B), "  "));
        int chat = mc.gui.getChat().allMessages.size();

        StandInGame.pressDebugKey(KEY_B);
        // A blank message still blocks the key, but adds no chat line.
        assertEquals(List.of(), chatSince(chat), "blocked without a chat line, and the hitboxes stay as they were");
        StandInGame.pressDebugKey(KEY_A);
        // chatSince(chat) spans both presses, so the only line is KEY_A's own reload message.
        assertEquals(List.of("debug.reload_chunks.message"), chatSince(chat), "the earlier policy's key is free again");
    }
}
