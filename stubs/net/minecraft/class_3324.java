// Stand-in for the game's player manager (class_3324): the players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    /** By name, in any case. */
    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    /** Sends a packet to every player. */
    public void method_14581(Object packet) {
        players.forEach(player -> player.field_13987.method_14364(packet));
    }
}
