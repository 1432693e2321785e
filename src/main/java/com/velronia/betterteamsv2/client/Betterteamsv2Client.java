/*
 * Registers, for the client only, a Brigadier command tree rooted at bteam whose subcommands and
 * argument slots the chat box can complete, with color-name suggestions for create and
 * changecolor. onInitializeClient only logs and subscribes, and the tree itself is built later
 * inside the registration callback. The nodes define syntax and suggestions only, because none of
 * them attaches an executes handler.
 */
package com.velronia.betterteamsv2.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_2172;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT) // Stellen Sie sicher, dass dieser Initializer nur auf dem Client ausgeführt wird
public class Betterteamsv2Client implements ClientModInitializer {
    public static final String MOD_ID = "betterteamsv2";
    /**
     * Appending "_client" gives this logger the name betterteamsv2_client, which keeps its lines
     * apart by name in the log.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID + "_client");

    @Override
    public void onInitializeClient() {
        LOGGER.info("BetterTeamsV2 Client initialized!");
        // Client-seitige Registrierung der Befehlsvervollständigung
        registerCommandCompletions();
    }

    private void registerCommandCompletions() {
        // The lambda does not run now: Fabric calls it with the client command dispatcher when
        // client commands are registered.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Each then on this root literal adds a sibling subcommand, while a then nested inside
            // an argument makes the next slot follow it, as with create name color.
            dispatcher.register(ClientCommandManager.literal("bteam")
                    .then(ClientCommandManager.literal("create")
                            .then(ClientCommandManager.argument("name", StringArgumentType.string())
                                    .then(ClientCommandManager.argument("color", StringArgumentType.string())
                                            .suggests((context, builder) -> {
                                                // Sixteen upper-case color names; the array is
                                                // rebuilt every time suggestions are requested for
                                                // this argument.
                                                String[] colors = {
                                                        "RED", "BLUE", "GREEN", "YELLOW",
                                                        "GOLD", "AQUA", "LIGHT_PURPLE", "DARK_RED", "DARK_GREEN",
                                                        "DARK_BLUE", "DARK_PURPLE", "DARK_AQUA", "WHITE",
                                                        "GRAY", "DARK_GRAY", "BLACK"
                                                };
                                                // The provider returns whatever
                                                // class_2172.method_9265 yields for the color list
                                                // and the builder, which is the suggestions future
                                                // Brigadier waits on.
                                                return class_2172.method_9265(Arrays.asList(colors), builder);
                                            })))
                    )

                    .then(ClientCommandManager.literal("invite")
                            .then(ClientCommandManager.argument("player", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("accept")
                            .then(ClientCommandManager.argument("team", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("decline")
                            .then(ClientCommandManager.argument("team", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("remove")
                            .then(ClientCommandManager.argument("team", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("kick")
                            .then(ClientCommandManager.argument("player", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("leave"))
                    .then(ClientCommandManager.literal("info"))
                    .then(ClientCommandManager.literal("list"))
                    .then(ClientCommandManager.literal("support"))
                    .then(ClientCommandManager.literal("help"))
                    .then(ClientCommandManager.literal("msg")
                            .then(ClientCommandManager.argument("message", StringArgumentType.greedyString())))
                    .then(ClientCommandManager.literal("transfer")
                            .then(ClientCommandManager.argument("player", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("rename")
                            .then(ClientCommandManager.argument("rename", StringArgumentType.string())))
                    .then(ClientCommandManager.literal("changecolor")
                            .then(ClientCommandManager.argument("color", StringArgumentType.string())
                                    .suggests((context, builder) -> {
                                        // This list duplicates the one under create, so a color
                                        // added or removed in one must be changed in the other for
                                        // both commands to suggest the same names.
                                        String[] colors = {
                                                "RED", "BLUE", "GREEN", "YELLOW",
                                                "GOLD", "AQUA", "LIGHT_PURPLE", "DARK_RED", "DARK_GREEN",
                                                "DARK_BLUE", "DARK_PURPLE", "DARK_AQUA", "WHITE",
                                                "GRAY", "DARK_GRAY", "BLACK"
                                        };
                                        return class_2172.method_9265(Arrays.asList(colors), builder);
                                    })
                            )
                    )
            );
        });
    }
}
