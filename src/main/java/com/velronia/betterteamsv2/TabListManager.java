/*
 * Builds a header and a footer from texts and colors written into the code and sends the same
 * class_2772 to every online player. initialize must run first. It records the start time used for
 * uptime and adds the four middle messages. updateTick fills a 100-slot ring of gaps between its
 * calls. The footer shows TPS and MSPT derived from that ring, the current middle message and the
 * uptime. updateTabList advances the message after each send.
 */
package com.velronia.betterteamsv2;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.server.MinecraftServer;

public class TabListManager {
    /**
     * Empty until initialize runs. getFooter's get call and the modulo in updateTabList both need
     * at least one entry.
     */
    private static final List<class_2561> MIDDLE_MESSAGES = new ArrayList<>();
    private static int currentMessageIndex = 0;
    /**
     * Set by initialize. getFooter measures uptime from it, and Duration.between throws while it
     * is still null.
     */
    private static Instant serverStartTime;
    private static long[] tickTimes = new long[100];
    private static int tickTimeIndex = 0;
    private static long lastTickTime = System.currentTimeMillis();

    public static void initialize() {
        serverStartTime = Instant.now();

        // Initialisiere die Nachrichten in der Mitte
        MIDDLE_MESSAGES.add(class_2561.method_43470("Willkommen auf Sᴀᴍᴘʟᴇ Wᴏʀʟᴅ").method_27692(class_124.field_1075));
        MIDDLE_MESSAGES.add(class_2561.method_43470("Bei Fragen und Problemen im Discord ein Ticket öffnen").method_27692(class_124.field_1076));
        MIDDLE_MESSAGES.add(class_2561.method_43470("domain-von-der-website.example").method_27692(class_124.field_1054));
        MIDDLE_MESSAGES.add(class_2561.method_43470("Sponsored by Jordan").method_27692(class_124.field_1060));
    }

    public static void updateTick() {
        long now = System.currentTimeMillis();
        long deltaTime = now - lastTickTime;
        tickTimes[tickTimeIndex] = deltaTime;
        tickTimeIndex = (tickTimeIndex + 1) % tickTimes.length;
        lastTickTime = now;
    }

    public static void updateTabList(MinecraftServer server) {
        if (server == null || server.method_3760() == null) {
            return;
        }

        // One packet serves all players, since nothing in the header or footer depends on the
        // player.
        class_2772 packet = new class_2772(getHeader(), getFooter());
        server.method_3760().method_14571().forEach(player -> player.field_13987.method_14364(packet));

        // Aktualisiere den Index für die nächste Nachricht
        currentMessageIndex = (currentMessageIndex + 1) % MIDDLE_MESSAGES.size();
    }

    public static class_2561 getHeader() {
        // Der Header ist der obere, stilisierte Text
        String header = "========[ Sᴀᴍᴘʟᴇ Wᴏʀʟᴅ ]========";
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470("\n\n"))
                .method_10852(class_2561.method_43470(header).method_27695(class_124.field_1064, class_124.field_1067));
    }

    public static class_2561 getFooter() {
        // Hole TPS (Ticks Per Second) und MSPT (Millisekunden pro Tick)
        double tps = calculateTPS();
        // One decimal place: 18.04 prints as 18.0 but still gets the first color, because 18.04 >
        // 18.
        String tpsFormatted = String.format("%.1f", tps);
        class_124 tpsColor = tps > 18 ? class_124.field_1060 : tps > 15 ? class_124.field_1054 : class_124.field_1061;

        // MSPT is the same mean gap that TPS is derived from. A mean of 40 ms shows TPS 20.0 (1000
        // / 40 = 25, capped at 20) and MSPT 40.00 in the second color, because 40 < 50 but not <
        // 30.
        double mspt = calculateMSPT();
        String msptFormatted = String.format("%.2f", mspt);
        class_124 msptColor = mspt < 30 ? class_124.field_1060 : mspt < 50 ? class_124.field_1054 : class_124.field_1061;

        // Hole Uptime
        Duration uptime = Duration.between(serverStartTime, Instant.now());
        // Worked case: 90061 s is 25 h 1 min 1 s. toDays gives 1, toHours % 24 gives 25 % 24 = 1,
        // and toMinutes % 60 gives 1501 % 60 = 1, so the footer prints "1d 1h 1m" and the seconds
        // are dropped.
        long days = uptime.toDays();
        long hours = uptime.toHours() % 24;
        long minutes = uptime.toMinutes() % 60;

        // Hole die rotierende Nachricht
        class_2561 middleMessage = MIDDLE_MESSAGES.get(currentMessageIndex);

        // Leerzeichen, um die Nachrichten in der Mitte zu positionieren
        String spacer = "          ";

        // Baue die Footer-Zeile
        return class_2561.method_43470("\n\n")
                .method_10852(class_2561.method_43470("TPS: ").method_27692(class_124.field_1062))
                .method_10852(class_2561.method_43470(tpsFormatted).method_27692(tpsColor))
                .method_10852(class_2561.method_43470(spacer))
                .method_10852(middleMessage)
                .method_10852(class_2561.method_43470(spacer))
                .method_10852(class_2561.method_43470("MSPT: ").method_27692(class_124.field_1062))
                .method_10852(class_2561.method_43470(msptFormatted).method_27692(msptColor))
                .method_10852(class_2561.method_43470("\n\nUptime: ").method_27692(class_124.field_1062))
                .method_10852(class_2561.method_43470(String.format("%dd %dh %dm", days, hours, minutes)).method_27692(class_124.field_1068));
    }

    /**
     * Same rule as in ComplexTabListManager: 1000 divided by the mean of the positive gaps, capped
     * at 20, and 20 when no gap has been recorded yet.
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

        if (validSamples == 0) return 20.0;

        double averageTickTime = (double) totalTime / validSamples;
        return Math.min(20.0, 1000.0 / averageTickTime);
    }

    /**
     * Returns the plain mean gap in milliseconds. With no positive samples it returns 0, which
     * falls in the first color band of getFooter.
     */
    private static double calculateMSPT() {
        long totalTime = 0;
        int validSamples = 0;

        for (int i = 0; i < tickTimes.length; i++) {
            if (tickTimes[i] > 0) {
                totalTime += tickTimes[i];
                validSamples++;
            }
        }

        if (validSamples == 0) return 0.0;

        return (double) totalTime / validSamples;
    }
}
