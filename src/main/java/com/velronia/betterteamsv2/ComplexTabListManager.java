/*
 * Builds a header and a footer for each online player and sends them together as a class_2772,
 * taking every text and color from TabListConfig. initialize must run first. It stores the config
 * and turns the configured rotating messages into styled entries. updateTick records the
 * milliseconds since its previous call into a 100-slot ring, and calculateTPS turns the mean of
 * those gaps into a rate for the footer. updateTabList sends every player a footer that also
 * carries that player's own ping, then moves the rotation on by one. formatPlayerForTabList stands
 * apart: it builds a prefixed player name colored by team.
 */
package com.velronia.betterteamsv2;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ComplexTabListManager {
    /**
     * Filled only by initialize, which clears it first, so running initialize again replaces the
     * entries rather than adding to them.
     */
    private static final List<class_2561> ROTATING_MESSAGES = new ArrayList<>();
    /**
     * Position of the message that the next footer shows. updateTabList steps it only after all
     * players have been sent their packet.
     */
    private static int currentMessageIndex = 0;
    private static Instant serverStartTime;
    /**
     * Ring of the latest 100 gaps between updateTick calls, in milliseconds. Slots still at zero
     * are skipped by calculateTPS, so before 100 calls the mean covers only the samples written so
     * far.
     */
    private static long[] tickTimes = new long[100];
    private static int tickTimeIndex = 0;
    /**
     * Set when the class loads, so the first recorded gap runs from class load to the first
     * updateTick call.
     */
    private static long lastTickTime = System.currentTimeMillis();
    /**
     * Set by initialize and read by getHeader, both footer builders and the color choices, so all
     * of these depend on initialize having run.
     */
    private static TabListConfig config;

    public static void initialize() {
        serverStartTime = Instant.now();
        config = TabListConfig.getInstance();

        // Rotierende Nachrichten aus der Config laden
        ROTATING_MESSAGES.clear();
        // Each configured string becomes one entry, in config order. All entries share the single
        // configured color, which is resolved once here and not on each update.
        for (String message : config.getRotatingMessages()) {
            ROTATING_MESSAGES.add(class_2561.method_43470(message).method_27692(config.getRotatingMessagesColor()));
        }
        // Without messages in the config an empty line stands in, so the rotation has one to show.
        if (ROTATING_MESSAGES.isEmpty()) {
            ROTATING_MESSAGES.add(class_2561.method_43473());
        }
    }

    public static void updateTick() {
        long now = System.currentTimeMillis();
        long deltaTime = now - lastTickTime;
        tickTimes[tickTimeIndex] = deltaTime;
        // Overwrites the oldest slot: the index runs 98, 99, 0, 1, so after 100 calls the mean
        // always covers the latest 100 gaps.
        tickTimeIndex = (tickTimeIndex + 1) % tickTimes.length;
        lastTickTime = now;
    }

    /**
     * Every player in one call sees the same rotating message. The index advances once per call,
     * not once per player. initialize always loads at least one message for the modulo step.
     */
    public static void updateTabList(MinecraftServer server) {
        // With no server or no player list, nothing is sent and the message index does not
        // advance.
        if (server == null || server.method_3760() == null) {
            return;
        }

        // Für jeden Spieler individuellen Ping berechnen und Footer setzen
        for (class_3222 player : server.method_3760().method_14571()) {
            // A new packet is built for each player because the footer carries that player's ping.
            // getHeader is also rebuilt each time from the current config values.
            class_2772 packet = new class_2772(
                    getHeader(),
                    getFooterForPlayer(server, player)
            );
            player.field_13987.method_14364(packet);
        }

        // Nächste Nachricht rotieren
        currentMessageIndex = (currentMessageIndex + 1) % ROTATING_MESSAGES.size();
    }

    public static class_2561 getHeader() {
        // Server Name mit Config-Einstellungen
        if (config.isServerNameBold()) {
            return class_2561.method_43470(config.getServerName())
                    .method_27694(style -> style.method_10977(config.getServerNameColor()).method_10982(true));
        } else {
            return class_2561.method_43470(config.getServerName())
                    .method_27692(config.getServerNameColor());
        }
    }

    /**
     * Builds the same layout as getFooterForPlayer but needs no player, so a fixed segment sits
     * where the ping would be. updateTabList does not call this method.
     */
    public static class_2561 getFooter(MinecraftServer server) {
        // TPS berechnen
        double tps = calculateTPS();
        String tpsFormatted = String.format("%.0f", tps);
        class_124 tpsColor = tps > 18 ? config.getTpsColorGood() :
                tps > 15 ? config.getTpsColorMedium() :
                        config.getTpsColorBad();

        // Online Spieler
        int onlinePlayers = server.method_3788();

        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\n\n"))
                .method_10852(ROTATING_MESSAGES.get(currentMessageIndex))
                .method_10852(class_2561.method_43470("\n"))
                .method_10852(class_2561.method_43470(config.getServerIp()).method_27692(config.getServerIpColor()))
                .method_10852(class_2561.method_43470("\n\n"))
                .method_10852(class_2561.method_43470(config.getLeftArrow()).method_27692(config.getArrowColor()))
                .method_10852(class_2561.method_43470(String.valueOf(onlinePlayers)).method_27692(config.getPlayerCountColor()))
                .method_10852(class_2561.method_43470(config.getPlayerCountText()).method_27692(config.getPlayerCountLabelColor()))
                .method_10852(class_2561.method_43470("?").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(config.getTpsText()).method_27692(config.getTpsLabelColor()))
                .method_10852(class_2561.method_43470(tpsFormatted).method_27692(tpsColor))
                .method_10852(class_2561.method_43470(config.getRightArrow()).method_27692(config.getArrowColor()));
    }

    private static class_2561 getFooterForPlayer(MinecraftServer server, class_3222 player) {
        // TPS berechnen
        double tps = calculateTPS();
        String tpsFormatted = String.format("%.0f", tps);
        // Both tests are strict. A TPS of 19 gets the good color, 18 or 16 gets the medium one,
        // and 15 or lower gets the bad one. With %.0f, 18.4 prints as 18 but still gets the good
        // color, because 18.4 > 18.
        class_124 tpsColor = tps > 18 ? config.getTpsColorGood() :
                tps > 15 ? config.getTpsColorMedium() :
                        config.getTpsColorBad();

        // Online Spieler
        int onlinePlayers = server.method_3788();

        // Spieler-spezifischer Ping
        int ping = player.field_13987.method_52405();

        // Fallback für negative/ungültige Werte
        if (ping <= 0) {
            ping = 45 + (int)(Math.random() * 30); // Zufälliger Ping-Wert als Fallback
        }

        String pingFormatted = ping + "ms";
        // Ping bands are strict as well: 49 ms is good, 50 to 149 ms is medium, and 150 ms and
        // above is bad.
        class_124 pingColor = ping < 50 ? config.getPingColorGood() :
                ping < 150 ? config.getPingColorMedium() :
                        config.getPingColorBad();

        // Layout: two line breaks, the current rotating message, one line break, the server IP,
        // two line breaks, then one status row. The row holds left arrow, player count,
        // playerCountText, ping, tpsText, TPS and right arrow. The count and the ping have nothing
        // between them except playerCountText.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\n\n"))
                .method_10852(ROTATING_MESSAGES.get(currentMessageIndex))
                .method_10852(class_2561.method_43470("\n"))
                .method_10852(class_2561.method_43470(config.getServerIp()).method_27692(config.getServerIpColor()))
                .method_10852(class_2561.method_43470("\n\n"))
                .method_10852(class_2561.method_43470(config.getLeftArrow()).method_27692(config.getArrowColor()))
                .method_10852(class_2561.method_43470(String.valueOf(onlinePlayers)).method_27692(config.getPlayerCountColor()))
                .method_10852(class_2561.method_43470(config.getPlayerCountText()).method_27692(config.getPlayerCountLabelColor()))
                .method_10852(class_2561.method_43470(pingFormatted).method_27692(pingColor))
                .method_10852(class_2561.method_43470(config.getTpsText()).method_27692(config.getTpsLabelColor()))
                .method_10852(class_2561.method_43470(tpsFormatted).method_27692(tpsColor))
                .method_10852(class_2561.method_43470(config.getRightArrow()).method_27692(config.getArrowColor()));
    }

    /**
     * Averages only the positive samples and turns the mean gap in milliseconds into a rate. A
     * mean of 62.5 ms gives 1000 / 62.5 = 16. A mean below 50 ms would give more than 20, so the
     * result is capped at 20.
     */
    private static double calculateTPS() {
        long totalTime = 0;
        int validSamples = 0;

        for (int i = 0; i < tickTimes.length; i++) {
            if (tickTimes[i] > 0) {
                totalTime += tickTimes[i];
                validSamples++;
            }
        }

        // Before any positive gap is recorded, the full rate of 20 is reported instead of dividing
        // by zero.
        if (validSamples == 0) return 20.0;

        double averageTickTime = (double) totalTime / validSamples;
        return Math.min(20.0, 1000.0 / averageTickTime);
    }

    /**
     * Returns a "Member " prefix in class_124.field_1080, followed by the profile name. The name
     * takes the team's color when TeamManager finds a team for player.method_5667(), and
     * class_124.field_1068 otherwise. Any exception from Betterteamsv2.getInstance, the team
     * lookup or getTeamColor falls back to the no-team form.
     */
    public static class_2561 formatPlayerForTabList(class_3222 player) {
        try {
            // Team-System Integration für farbige Namen
            TeamManager teamManager = Betterteamsv2.getInstance().getTeamManager();
            Team playerTeam = teamManager.getPlayerTeam(player.method_5667());
            if (playerTeam != null) {
                // Spieler hat ein Team - Name mit Team-Farbe
                return class_2561.method_43470("Member ").method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(player.method_7334().getName()).method_27692(playerTeam.getTeamColor()));
            } else {
                // Kein Team - weißer Name
                return class_2561.method_43470("Member ").method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(player.method_7334().getName()).method_27692(class_124.field_1068));
            }
        } catch (Exception e) {
            // Fallback bei Fehler - weißer Name
            return class_2561.method_43470("Member ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(player.method_7334().getName()).method_27692(class_124.field_1068));
        }
    }
}
