// Stand-in for the game's server play network handler (class_3244): there is no connection, so
// it keeps every packet and message sent to its player and prints it after the player's name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final List<Object> sent = new ArrayList<>();
    /** Round-trip time in ms; nothing is measured here, so 0 unless set. */
    public int latency;
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public int method_52405() {
        return latency;
    }

    /** Sends a packet. */
    public void method_14364(Object packet) {
        sent.add(packet);
        System.out.println("[" + player.method_7334().getName() + "] " + packet);
    }
}
