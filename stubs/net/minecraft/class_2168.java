// Stand-in for the game's command source (class_2168): a player typing with a permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(class_3222 player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** The player, for commands that only a player may run. */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer method_9211() {
        return player.method_5682();
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** Feedback, sent to the player. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        player.method_43496(feedback.get());
    }

    /** An error, sent to the player. */
    public void method_9213(class_2561 message) {
        player.method_43496(message);
    }
}
