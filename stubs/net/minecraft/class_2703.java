// Stand-in for the game's player-list update packet (class_2703), for one player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_2703 {
    public final class_2705 entry;

    public class_2703(class_5893 action, class_3222 player) {
        this.entry = new class_2705(player.method_7334(), player.getPlayerListName());
    }

    @Override
    public String toString() {
        return "player list: display name of " + entry.profile().getName() + " = " + entry.displayName();
    }

    /** The update display name action. */
    public enum class_5893 {
        field_29139
    }

    public record class_2705(GameProfile profile, class_2561 displayName) {
    }
}
