// Stand-in for the game's server player (class_3222): a profile on a server, with a network
// handler that keeps what is sent to the player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    public final class_3244 field_13987 = new class_3244(this);
    private final MinecraftServer server;
    private final GameProfile profile;

    public class_3222(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    /** The name as text. */
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public GameProfile method_7334() {
        return profile;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /** Sends a chat message. */
    public void method_43496(class_2561 message) {
        field_13987.method_14364(message);
    }

    /** Sends a message, to the chat or above the hotbar. */
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.method_14364(message);
    }

    /** The name shown in the player list: null unless one is set, and nothing here sets one. */
    public class_2561 getPlayerListName() {
        return null;
    }
}
