package com.velronia.betterteamsv2;

import host.ServerHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts the mod once per test class (each runs in a JVM of its own) on the stand-in host, in a
 * new game directory. The tests of a class share that server, so each uses its own players and
 * teams.
 */
abstract class ServerTest {
    static final ServerHost HOST;

    static {
        try {
            System.setProperty("fabric.gameDir", Files.createTempDirectory("game").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST = new ServerHost(true);
    }

    static TeamManager teams() {
        return Betterteamsv2.getInstance().getTeamManager();
    }

    static UUID uuid(String name) {
        return HOST.player(name).method_5667();
    }

    static void join(String... names) {
        for (String name : names) {
            HOST.join(name);
        }
    }

    /** The messages the player got since the last call, as plain text. */
    static List<String> said(String name) {
        List<Object> sent = HOST.player(name).field_13987.sent;
        List<String> texts = sent.stream().filter(packet -> packet instanceof class_2561)
                .map(packet -> ((class_2561) packet).getString()).toList();
        sent.clear();
        return texts;
    }

    /** The player types the command and gets this one message back. */
    static void answers(String name, String line, String expected) {
        said(name);
        HOST.command(name, line);
        assertEquals(List.of(expected), said(name));
    }

    /** The owner's red team, which the members joined by invite and accept; their messages are read. */
    static void team(String team, String owner, String... members) {
        join(owner);
        join(members);
        HOST.command(owner, "/bteam create " + team + " red");
        for (String member : members) {
            HOST.command(owner, "/bteam invite " + member);
            HOST.command(member, "/bteam accept " + team);
            said(member);
        }
        said(owner);
    }
}
