/*
 * Checks the tab-list header and footer packets the mod sends and the team-coloured names it
 * builds, by reading the packets each player's connection recorded. The players join the server
 * that all tests of the class share, so lastSent only looks at the newest packet and, unlike said,
 * never clears the list. The config test rewrites tablist.json on disk and reloads it, which
 * changes the header and the rotating messages that the other tests of this class then see.
 */
package com.velronia.betterteamsv2;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TabListTest extends ServerTest {
    /**
     * Throws IndexOutOfBoundsException if the player has got no packet yet; the list is left as it
     * is, so a later said call still sees every message.
     */
    static Object lastSent(String name) {
        List<Object> sent = HOST.player(name).field_13987.sent;
        return sent.get(sent.size() - 1);
    }

    /**
     * The newest packet must be a tab-list packet or the cast fails, so call this straight after
     * an update, with no other packet sent in between.
     */
    static String lastFooter(String name) {
        return ((class_2772) lastSent(name)).footer().getString();
    }

    static class_124 colour(class_2561 text) {
        return ((class_5250) text).getStyle().color();
    }

    @Test
    void joinSendsTheTabListAndEveryoneTheDisplayName() {
        join("Ada", "Ben");
        // Index 0: the tab list is the very first packet Ben gets after joining, ahead of any
        // player-info update.
        class_2772 tab = (class_2772) HOST.player("Ben").field_13987.sent.get(0);
        assertEquals(TabListConfig.getInstance().getServerName(), tab.header().getString());
        assertTrue(tab.footer().getString().contains(HOST.server.method_3788() + " Player • Ping: ? • TPS: "));
        // The earlier player and the joiner both end with an info update carrying Ben's profile,
        // so the join is announced to everyone, Ben included.
        assertEquals("Ben", ((class_2703) lastSent("Ada")).entry.profile().getName());
        assertEquals("Ben", ((class_2703) lastSent("Ben")).entry.profile().getName());
    }

    @Test
    void refreshShowsEachPlayersPingThePlayerCountAndTheTicks() throws Exception {
        join("Cleo", "Dirk");
        HOST.player("Cleo").field_13987.latency = 30;
        HOST.player("Dirk").field_13987.latency = 200;
        // 101 ticks 80 ms apart take about 8.1 s, which is 1000 / 80 = 12.5 ticks a second; the
        // range 10 to 13 checked below leaves room for sleeps that overrun.
        for (int tick = 0; tick <= 100; tick++) {
            HOST.tick();
            Thread.sleep(80);
        }
        ComplexTabListManager.updateTabList(HOST.server);
        String players = HOST.server.method_3788() + " Player • Ping: ";
        // Each player sees their own latency in their footer: 200 ms for Dirk and 30 ms for Cleo.
        assertTrue(lastFooter("Dirk").contains(players + "200ms • TPS: "));
        String footer = lastFooter("Cleo");
        Matcher tps = Pattern.compile(players + "30ms • TPS: (\\d+)").matcher(footer);
        assertTrue(tps.find(), footer);
        int value = Integer.parseInt(tps.group(1));
        assertTrue(value >= 10 && value <= 13, footer);
        ComplexTabListManager.updateTabList(HOST.server);
        // The third footer line must differ between two updates in a row; it is empty when the
        // config has no rotating messages, which is why the config test ends by loading a file
        // with two of them.
        assertNotEquals(footer.split("\n")[2], lastFooter("Cleo").split("\n")[2]);
    }

    @Test
    void tablistJsonIsWrittenReadAndRepaired() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("betterteamsv2/tablist.json");
        assertTrue(Files.readString(file).contains("\"serverIp\": \"Server Ip\""));
        // "pink" is not a known colour, and the empty message list leaves the footer's third line
        // empty.
        Files.writeString(file, "{\"serverName\": \"Mein Server\", \"serverNameColor\": \"pink\", \"serverNameBold\": false, \"rotatingMessages\": []}");
        TabListConfig.getInstance().load();
        ComplexTabListManager.initialize();
        join("Hal");
        ComplexTabListManager.updateTabList(HOST.server);
        assertEquals("", lastFooter("Hal").split("\n")[2]);
        class_2561 header = ComplexTabListManager.getHeader();
        assertEquals("Mein Server", header.getString());
        // The unknown colour from the file falls back to white.
        assertEquals(class_124.WHITE, colour(header));
        // Unreadable content: loading keeps the last good values, rewrites the file from them and
        // stores the bad text next to it as tablist.json.broken.
        Files.writeString(file, "kaputt");
        TabListConfig.getInstance().load();
        assertTrue(Files.readString(file).contains("\"serverName\": \"Mein Server\""));
        assertEquals("kaputt", Files.readString(file.resolveSibling("tablist.json.broken")));
        // Leaves the shared config with two rotating messages, so the other tests of this class
        // that update the footer get a third line that is not empty.
        Files.writeString(file, "{\"rotatingMessages\": [\"Eins\", \"Zwei\"]}");
        TabListConfig.getInstance().load();
        ComplexTabListManager.initialize();
    }

    @Test
    void fixedTabListShowsTpsMsptMessageAndUptime() throws Exception {
        join("Eli");
        TabListManager.initialize();
        // Three ticks about 100 ms apart give roughly 10 TPS and 100 ms or more per tick, which
        // matches the 9.x to 10.0 TPS and the 1xx.xx MSPT in the pattern; [.,] accepts either
        // decimal separator of the default locale.
        for (int tick = 0; tick < 3; tick++) {
            Thread.sleep(100);
            TabListManager.updateTick();
        }
        TabListManager.updateTabList(HOST.server);
        class_2772 tab = (class_2772) lastSent("Eli");
        assertTrue(tab.header().getString().endsWith("========[ Sᴀᴍᴘʟᴇ Wᴏʀʟᴅ ]========"));
        assertTrue(tab.footer().getString().matches("(?s)\n\nTPS: (9[.,]\\d|10[.,]0) {10}Willkommen auf Sᴀᴍᴘʟᴇ Wᴏʀʟᴅ {10}"
                + "MSPT: 1\\d\\d[.,]\\d\\d\n\nUptime: 0d 0h 0m"), tab.footer().getString());
        // A second update moves the footer on to another message.
        TabListManager.updateTabList(HOST.server);
        assertTrue(lastFooter("Eli").contains("Bei Fragen und Problemen im Discord ein Ticket öffnen"));
    }

    @Test
    void chatAndTabListNamesCarryTheTeam() {
        join("Fin", "Gia");
        HOST.command("Fin", "/bteam create Grn green");
        class_3222 fin = HOST.player("Fin");
        class_2561 chatName = TeamChatFormatter.formatPlayerName(fin);
        assertEquals("[Grn] Fin", chatName.getString());
        // The team colour is set on the whole chat name.
        assertEquals(class_124.GREEN, colour(chatName));
        // Without a team, the chat name is the bare player name.
        assertEquals("Gia", TeamChatFormatter.formatPlayerName(HOST.player("Gia")).getString());
        class_5250 tabName = (class_5250) ComplexTabListManager.formatPlayerForTabList(fin);
        assertEquals("Member Fin", tabName.getString());
        // In the tab-list name the colour sits on the first sibling; a player without a team gets
        // white there.
        assertEquals(class_124.GREEN, colour(tabName.getSiblings().get(0)));
        class_5250 loneName = (class_5250) ComplexTabListManager.formatPlayerForTabList(HOST.player("Gia"));
        assertEquals(class_124.WHITE, colour(loneName.getSiblings().get(0)));
    }
}
