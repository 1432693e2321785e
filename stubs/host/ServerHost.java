// Stand-in for the game's dedicated server with Fabric Loader. It loads the mod from
// fabric.mod.json as Fabric does, runs the server thread at 20 ticks a second and reads one action
// a line from standard input:
//   join NAME | quit NAME | op NAME | NAME /command ... | NAME tab /partial command | stop
// Everything a player receives is printed after the player's name. With the argument "client" it
// also runs the client entrypoints; with "datagen" it runs the data-generator entrypoints and exits.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServerHost {
    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final CommandDispatcher<FabricClientCommandSource> clientDispatcher = new CommandDispatcher<>();
    private final Set<String> ops = new HashSet<>();

    public ServerHost(boolean client) {
        // Runs the "main" entrypoints and, in client mode, the "client" ones in the same process;
        // Fabric on a dedicated server runs the "main" and "server" entrypoints and never the
        // "client" ones.
        ServerHost.<ModInitializer>entrypoints("main").forEach(ModInitializer::onInitialize);
        if (client) {
            ServerHost.<ClientModInitializer>entrypoints("client").forEach(ClientModInitializer::onInitializeClient);
            ClientCommandRegistrationCallback.EVENT.invoker().register(clientDispatcher, new class_7157());
        }
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25420);
    }

    /** Creates each entrypoint of this kind that fabric.mod.json names. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> entrypoints(String kind) {
        try (Reader reader = new InputStreamReader(ServerHost.class.getResourceAsStream("/fabric.mod.json"), UTF_8)) {
            List<T> entrypoints = new ArrayList<>();
            // Each entry must be a plain class-name string, and the kind must be listed or this
            // throws; Fabric also accepts entry objects with an adapter and value, and gives no
            // entrypoints for a kind that is absent.
            for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                entrypoints.add((T) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
            return entrypoints;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the " + kind + " entrypoints", e);
        }
    }

    /** A player connects, with the offline-mode UUID of that name. */
    public void join(String name) {
        class_3222 player = new class_3222(server, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)), name));
        server.method_3760().method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {}, server);
    }

    public void quit(String name) {
        // Only drops the player from the list; no ServerPlayConnectionEvents.DISCONNECT fires
        // here, unlike Fabric API on a real server.
        server.method_3760().method_14571().remove(player(name));
    }

    /** Permission level 4 for this player's commands. */
    public void op(String name) {
        ops.add(name);
    }

    public class_3222 player(String name) {
        return server.method_3760().method_14566(name);
    }

    /** The player types a command; an error in it is sent to the player. */
    public int command(String name, String line) {
        try {
            return dispatcher.execute(line.replaceFirst("^/", ""), source(name));
        } catch (CommandSyntaxException e) {
            player(name).method_43496(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /** The server's completions of a partial line that the player typed. */
    public List<String> completions(String name, String line) {
        return dispatcher.getCompletionSuggestions(line.replaceFirst("^/", ""), source(name)).join().list();
    }

    /** The client's completions of a partial line. */
    public List<String> clientCompletions(String line) {
        return clientDispatcher.getCompletionSuggestions(line.replaceFirst("^/", ""), new FabricClientCommandSource()).join().list();
    }

    private class_2168 source(String name) {
        return new class_2168(player(name), ops.contains(name) ? 4 : 0);
    }

    /** One server tick: the tasks handed to the server, then END_SERVER_TICK. */
    public void tick() {
        // A tick here is only the queued tasks and END_SERVER_TICK; START_SERVER_TICK never fires
        // and no world is ticked.
        server.runTasks();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    private void handle(String line) {
        String[] words = line.stripLeading().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join" -> join(rest);
            case "quit" -> quit(rest);
            case "op" -> op(rest);
            default -> {
                if (player(words[0]) == null) {
                    System.out.println(words[0] + " is not online");
                } else if (rest.startsWith("tab ")) {
                    System.out.println("[" + words[0] + "] completions: " + completions(words[0], rest.substring(4)));
                    List<String> client = clientCompletions(rest.substring(4));
                    if (!client.isEmpty()) {
                        System.out.println("[" + words[0] + "] client completions: " + client);
                    }
                } else {
                    command(words[0], rest);
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "";
        if (mode.equals("datagen")) {
            for (DataGeneratorEntrypoint entrypoint : ServerHost.<DataGeneratorEntrypoint>entrypoints("fabric-datagen")) {
                FabricDataGenerator generator = new FabricDataGenerator();
                // Only the packs created are counted; nothing runs providers or writes output,
                // unlike Fabric API's data generator.
                entrypoint.onInitializeDataGenerator(generator);
                System.out.println(entrypoint.getClass().getName() + " created " + generator.packs.size() + " pack(s)");
            }
            return;
        }
        ServerHost host = new ServerHost(mode.equals("client"));
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(host::tick, 0, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                String typed = line;
                CompletableFuture.runAsync(() -> host.handle(typed), host.server::execute).join();
            }
        }
        serverThread.shutdown();
    }
}
