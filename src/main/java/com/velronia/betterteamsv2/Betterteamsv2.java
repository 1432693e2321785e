/*
 * Sets up a server-side team system and its /bteam command. onInitialize creates a config folder,
 * starts the tab list setup, builds a TeamManager backed by teams.json in that folder, hooks
 * server start, player join and tick events, and registers the command tree. Most handlers follow
 * one pattern: read arguments, check TeamManager state (team exists, membership, ownership,
 * invites, name and color rules) and stop with 0 at the first failed check, otherwise change the
 * Team or TeamManager, call saveTeams, refresh display names and return 1. The teamManager field,
 * the static server captured at server start and the static instance are shared by handlers, the
 * background tab list thread and the public getters. All of them depend on onInitialize having run
 * first.
 */
package com.velronia.betterteamsv2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that the Fabric loader runs through onInitialize. Everything else in the class is
 * wired up from that one call.
 */
public class Betterteamsv2 implements ModInitializer {
    public static final String MOD_ID = "betterteamsv2";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private final Set<UUID> chatSpyPlayers = new HashSet<>();
    /**
     * Set at the start of onInitialize, so getInstance returns null if it is called before
     * initialization has run.
     */
    private static Betterteamsv2 instance; // Instance reference

    /**
     * Assigned in onInitialize and never replaced afterwards. Most command handlers and the team
     * suggestion provider dereference it, so they rely on initialization having finished.
     */
    private TeamManager teamManager;
    /**
     * The mod's own folder inside the loader's config directory, named after MOD_ID. teams.json is
     * resolved inside it.
     */
    private Path configDir;
    /**
     * Static and null until the SERVER_STARTING callback stores it. The tab list thread and
     * getServer both read it, so either can see null before the server starts.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        // Stored before any other step, so getInstance already returns this object while the rest
        // of initialization runs.
        instance = this;

        // Create config directory
        configDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
        try {
            // createDirectories also creates missing parents and does not fail when the folder
            // already exists. An IOException is only logged, and initialization continues with the
            // same path.
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create config directory", e);
        }

        // Initialize tab list configuration & manager
        TabListConfig.getInstance();
        // The TabListConfig.getInstance() result above is discarded, so only its side effects
        // count. The tab list manager is initialized before the join handler and refresh thread
        // below can call into it.
        ComplexTabListManager.initialize();

        // Initialize team manager
        teamManager = new TeamManager(configDir.resolve("teams.json").toFile());

        // Register all commands
        registerCommands();

        // Logged once the team manager and the command callback are in place. The event hooks
        // below are registered after this line.
        LOGGER.info("BetterTeamsV2 initialized!");

        // Register server lifecycle events to store server reference
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // The class name is needed here because the lambda parameter, also called server,
            // hides the static field. This assignment is the only place the field is set.
            Betterteamsv2.server = server;
            LOGGER.info("Server starting, reference stored");
        });

        // Register player events for tab list
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Takes the joining class_3222 from the handler. The same object is used for the
            // header packet and the display name update.
            class_3222 player = handler.method_32311();

            // Send the tab list header and footer to the joining player
            class_2772 headerPacket = new class_2772(
                    ComplexTabListManager.getHeader(),
                    ComplexTabListManager.getFooter(server)
            );
            // Sends the packet through field_13987 to this one player only. The header and footer
            // come from ComplexTabListManager at join time, and the footer is built for this
            // server.
            player.field_13987.method_14364(headerPacket);

            // Update player display name based on team
            teamManager.updatePlayerDisplayName(player);
        });

        // Refresh the tab list on the server thread every 5 seconds
        // The refresh loop runs on its own thread but never touches game state directly: every
        // 5000 ms it hands updateTabList to the server with execute, so the actual work happens on
        // the server thread. The loop ends only when the thread is interrupted, which is logged as
        // an error.
        Thread tabListUpdateThread = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(5000);
                    // This lambda has no parameter named server, so the check reads the static
                    // field. Loops that run before SERVER_STARTING only sleep and check again.
                    if (server != null) {
                        // The lambda captures the same static field. By the time execute runs its
                        // task, server has already been checked as non-null in this iteration.
                        server.execute(() -> ComplexTabListManager.updateTabList(server));
                    }
                }
            } catch (InterruptedException e) {
                LOGGER.error("TabList update thread interrupted", e);
            }
        });
        // Marked as a daemon so the endless sleep loop does not keep the JVM running once the
        // non-daemon threads stop.
        tabListUpdateThread.setDaemon(true);
        // Started during initialization, before any server exists. The null check in the loop
        // covers the time until SERVER_STARTING fires.
        tabListUpdateThread.start();

        // Runs at the end of every server tick, on the server thread. It is separate from the
        // five-second refresh above. The lambda's server parameter is not used.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Called without arguments on each tick. The five-second task, by contrast, passes the
            // server to updateTabList.
            ComplexTabListManager.updateTick();
        });
    }

    /**
     * Does not build commands directly. It subscribes to the registration event, so the tree is
     * added whenever the dispatcher fires that event.
     */
    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The /bteam tree is registered only when the environment equals field_25420 or
            // field_25421. For any other value the callback returns without registering anything.
            if (environment == class_2170.class_5364.field_25420 ||
                    environment == class_2170.class_5364.field_25421) {
                // The dispatcher passed in is the one the event provides. Handlers are bound as
                // method references on this instance, so they share teamManager.
                registerTeamCommand(dispatcher);
            }
        });
    }

    /**
     * Builds one literal root, bteam, with one branch per subcommand, and each branch ends in an
     * executes handler. The suggestion providers only offer hints, so every handler checks its
     * arguments again.
     */
    private void registerTeamCommand(CommandDispatcher<class_2168> dispatcher) {
        // The word() arguments stop at the first space, so team names stay single words. msg uses
        // greedyString to take the rest of the line.
        dispatcher.register(class_2170.method_9247("bteam")
                .then(class_2170.method_9247("create")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .then(class_2170.method_9244("color", StringArgumentType.word())
                                        .suggests(COLOR_SUGGESTIONS)
                                        .executes(this::executeTeamCreate))))
                .then(class_2170.method_9247("invite")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests(PLAYER_NAME_SUGGESTIONS)
                                .executes(this::executeTeamInvite)))
                .then(class_2170.method_9247("accept")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(teamSuggestionProvider())
                                .executes(this::executeTeamAccept)))
                .then(class_2170.method_9247("decline")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(teamSuggestionProvider())
                                .executes(this::executeTeamDecline)))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("team", StringArgumentType.word())
                                .suggests(teamSuggestionProvider())
                                .executes(this::executeTeamRemove)))
                .then(class_2170.method_9247("leave")
                        .executes(this::executeTeamLeave))
                .then(class_2170.method_9247("kick")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests(PLAYER_NAME_SUGGESTIONS)
                                .executes(this::executeTeamKick)))
                .then(class_2170.method_9247("help")
                        .executes(this::executeTeamHelp))
                .then(class_2170.method_9247("info")
                        .executes(this::executeTeamInfo))
                .then(class_2170.method_9247("support")
                        .executes(this::executeTeamSupport))
                .then(class_2170.method_9247("msg")
                        .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                .executes(this::executeTeamMessage)))
                .then(class_2170.method_9247("list")
                        .executes(this::executeTeamList))
                .then(class_2170.method_9247("transfer")
                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                .suggests(PLAYER_NAME_SUGGESTIONS)
                                .executes(this::executeTeamTransfer)))
                .then(class_2170.method_9247("rename")
                        .then(class_2170.method_9244("newName", StringArgumentType.word())
                                .executes(this::executeTeamRename)))
                .then(class_2170.method_9247("changecolor")
                        .then(class_2170.method_9244("color", StringArgumentType.word())
                                .suggests(COLOR_SUGGESTIONS)
                                .executes(this::executeTeamChangeColor)))
                .executes(context -> {
                    // Plain /bteam with no subcommand succeeds with 1 and sends no output.
                    return 1;
                })
        );
    }

    /**
     * Runs the checks in order and stops at the first failure with 0: name length, spaces, name
     * taken, player already in a team, then color. The length rule accepts 2 to 7 characters, so
     * "ab" and "Wolves7" pass while "a" and "Dragons8" fail. Only after every check passes does it
     * create, reply, save and update the display name.
     */
    private int executeTeamCreate(CommandContext<class_2168> context) {
        try {
            String teamName = StringArgumentType.getString(context, "name");
            // Upper-cased so that typed input such as "dark_red" becomes "DARK_RED" and can match
            // an enum constant name in valueOf below. valueOf accepts any class_124 constant, not
            // only the names offered by COLOR_SUGGESTIONS.
            String colorName = StringArgumentType.getString(context, "color").toUpperCase();
            // If getting the player from the source throws, the catch at the end logs the
            // exception, sends the generic error and returns 0.
            UUID playerUuid = context.getSource().method_9207().method_5667();
            String playerName = context.getSource().method_9207().method_5477().getString();

            // Length is counted in Java chars. With the upper bound of 7, an 8-character name such
            // as "Wolfpack" is rejected before any lookup.
            if (teamName.isEmpty() || teamName.length() < 2 || teamName.length() > 7) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Der Teamname muss zwischen 2 und 7 Zeichen lang sein!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            if (teamName.contains(" ")) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Der Teamname darf keine Leerzeichen enthalten!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Uniqueness is decided by TeamManager.isTeamNameTaken, including how it treats letter
            // case. This check runs before the membership check, so a taken name is reported
            // first.
            if (teamManager.isTeamNameTaken(teamName)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Team mit diesem Namen existiert bereits!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // A player may belong to at most one team. Someone already in a team must leave before
            // creating a new one.
            if (teamManager.getPlayerTeam(playerUuid) != null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist bereits in einem Team! Verlasse es zunächst.")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // The color is parsed last, so an invalid color never leaves a partly created team
            // behind. An unknown name produces an IllegalArgumentException, which is caught right
            // here instead of reaching the outer catch.
            class_124 teamColor;
            try {
                teamColor = class_124.valueOf(colorName);
            } catch (IllegalArgumentException e) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Ungültige Farbe!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Creates the team with the caller recorded as owner by UUID and name. The reply and
            // saveTeams come after this call, so the saved file already contains the new team.
            teamManager.createTeam(teamName, playerUuid, playerName, teamColor);

            context.getSource().method_9226(() -> class_2561.method_43470("Team '" + teamName +
                    "' mit Farbe erstellt " + colorName + "! Du bist der Eigentümer.")
                    .method_27692(class_124.field_1060), false);

            // Saving happens after the success reply. If saveTeams throws, the outer catch still
            // logs the exception and returns 0.
            teamManager.saveTeams();

            class_3222 player = context.getSource().method_9207();
            // Must run after createTeam, because the display name is derived from the player's
            // team, which only exists from this point on.
            teamManager.updatePlayerDisplayName(player);

            return 1;
        } catch (Exception e) {
            // Catches any exception from the steps above. It logs with the stack trace, replies
            // with a generic error and returns 0.
            LOGGER.error("Fehler beim Ausführen des Befehls \u201eTeam erstellen\u201c", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Erstellen des Teams ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }
    /**
     * Only the team owner may invite, and the invited player must be online. The invite is stored
     * as the typed name string rather than a UUID, so accept, decline and the team suggestions
     * later match it against the player's current name.
     */
    private int executeTeamInvite(CommandContext<class_2168> context) {
        try {
            String invitedPlayerName = StringArgumentType.getString(context, "player");
            UUID playerUuid = context.getSource().method_9207().method_5667();

            Team team = teamManager.getPlayerTeam(playerUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            if (!team.isOwner(playerUuid)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Nur der Teambesitzer kann Spieler einladen!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Looks the player up by the exact typed name through method_14566. A null result
            // means no online player was found and is reported as not online.
            class_3222 invitedPlayer = context.getSource().method_9211().method_3760()
                    .method_14566(invitedPlayerName);

                                if (invitedPlayer == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Player " + invitedPlayerName + " ist nicht online!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // The invite is added and saved before either message is sent. The inviter's
            // confirmation and the invitee's notice follow afterwards.
            team.addInvite(invitedPlayerName);
            teamManager.saveTeams();

            context.getSource().method_9226(() -> class_2561.method_43470("Du hast " +
                    invitedPlayerName + " eingeladen deinem Team beizutreten!")
                    .method_27692(class_124.field_1060), false);

            // The notice combines literal § formatting codes inside the strings with styles set
            // through method_27694 on the two appended parts. The team name is inserted directly
            // after the word "Team" with no space in between.
            invitedPlayer.method_7353(class_2561.method_43470("§5§l====Du wurdest eingeladen dem Team" + team.getName() + "  beizutreten!====\n")
                    .method_10852(class_2561.method_43470("§dNutze /bteam accept [Team] um die Einladung anzunehmen!\n")
                            .method_27694(style -> style.method_10977(class_124.field_1054)))
                    .method_10852(class_2561.method_43470("§dNutze /bteam decline [Team] um die Einladung abzulehnen!")
                            .method_27694(style -> style.method_10977(class_124.field_1061))), false);


            return 1;

            } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls „Team einladen“", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Einladen des Spielers ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
        }



    /**
     * Accepts an invite by team name. The team must exist, the caller must not already be in a
     * team, and the invite must match the caller's name. The checks run in that order, so a
     * missing team is reported before anything else.
     */
    private int executeTeamAccept(CommandContext<class_2168> context) {
        try {
            String teamName = StringArgumentType.getString(context, "team");
            class_3222 player = context.getSource().method_9207();
            UUID playerUuid = context.getSource().method_9207().method_5667();
            String playerName = context.getSource().method_9207().method_5477().getString();

            // The lookup uses the typed argument, so the result depends on how getTeamByName
            // compares names. The success message also echoes the typed text.
            Team team = teamManager.getTeamByName(teamName);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Team '" + teamName + "' existiert nicht!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            if (teamManager.getPlayerTeam(playerUuid) != null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist bereits in einem Team! Verlasse es zunächst.")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Invites are keyed by player name. An invite made for a different spelling of the
            // name than the caller's current name will not match here.
            if (!team.isInvited(playerName)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du wurdest nicht eingeladen, diesem Team beizutreten!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Adds the member first, then updates the UUID-to-team mapping that getPlayerTeam
            // relies on, then removes the invite. The display name update runs last so it sees the
            // new team.
            team.addMember(playerUuid, playerName);
            teamManager.updatePlayerTeamMapping(playerUuid, team);
            team.removeInvite(playerName);
            // Saved only after all three changes, so teams.json never holds a member whose invite
            // is still open from this call.
            teamManager.saveTeams();
            teamManager.updatePlayerDisplayName(player);

            context.getSource().method_9226(() ->
                    class_2561.method_43470("Du bist dem Team '" + teamName + "' beigetreten!")
                            .method_27692(class_124.field_1060), false);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls „Team beitreten“", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Beitritt zum Team ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * Removes an invite without joining. Unlike accept, it does not check whether the caller is
     * already in a team, so a player who is already in a team can still decline.
     */
    private int executeTeamDecline(CommandContext<class_2168> context) {
        try {
            String teamName = StringArgumentType.getString(context, "team");
            String playerName = context.getSource().method_9207().method_5477().getString();

            Team team = teamManager.getTeamByName(teamName);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Team '" + teamName + "' existiert nicht!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Fails when no invite under the caller's name exists. Declining twice therefore
            // returns 0 the second time.
            if (!team.isInvited(playerName)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du wurdest nicht eingeladen, diesem Team beizutreten!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Only the invite entry is removed and saved. No membership or mapping changes are
            // made.
            team.removeInvite(playerName);
            teamManager.saveTeams();

            context.getSource().method_9226(() ->
                    class_2561.method_43470("Du hast die Einladung vom Team '" + teamName + "' abgelehnt!")
                            .method_27692(class_124.field_1060), false);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls „Team beitreten“", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Ablehnen der Einladung ist ein Fehler aufgetreten.")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    private int executeTeamLeave(CommandContext<class_2168> context) {
        try {
            UUID playerUuid = context.getSource().method_9207().method_5667();

            Team team = teamManager.getPlayerTeam(playerUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // When the owner leaves, the whole team is removed. Any other member is taken off the
            // member list and loses the player-to-team mapping.
            if (team.isOwner(playerUuid)) {
                // Removes the team through TeamManager using its stored name. What happens to the
                // other members' mappings is handled inside removeTeam. The message afterwards
                // still reads the name from the Team object it already holds.
                teamManager.removeTeam(team.getName());
                context.getSource().method_9226(() ->
                                class_2561.method_43470("Als Eigentümer haben Sie das '" + team.getName() + "' Team aufgelöst!")
                                        .method_27692(class_124.field_1054),
                        false
                );
            } else {
                // Membership is removed first and the UUID mapping is cleared with null
                // afterwards, so getPlayerTeam stops returning this team for the player.
                team.removeMember(playerUuid);
                teamManager.updatePlayerTeamMapping(playerUuid, null);
                context.getSource().method_9226(() ->
                                class_2561.method_43470("Du hast das Team'" + team.getName() + "' verlassen!")
                                        .method_27692(class_124.field_1054),
                        false
                );
            }
            // Both branches fall through to one save and one display refresh. Only the player who
            // ran the command has their display name updated here.
            teamManager.saveTeams();
            class_3222 player = context.getSource().method_9207();
            teamManager.updatePlayerDisplayName(player);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls „Team verlassen“", e);
            context.getSource().method_9226(
                    () -> class_2561.method_43470("Beim Verlassen des Teams ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }
    }

    /**
     * Needs permission level 2 from method_9259. There is no try/catch, so exceptions go to the
     * caller, and errors are sent through method_9213 instead of a red method_9226 reply.
     */
    private int executeTeamRemove(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();

        if (!source.method_9259(2)) {
            source.method_9213(class_2561.method_43470("§cSie haben keine Berechtigung, diesen Befehl auszuführen!"));
            return 0;
        }

        String teamName = StringArgumentType.getString(context, "team");
        Team team = teamManager.getTeamByName(teamName);
        if (team == null) {
            // The §c prefix inside the string sets the color, since this reply uses no
            // method_27692 styling.
            source.method_9213(class_2561.method_43470("§cDas Team \"" + teamName + "\" existiert nicht!"));
            return 0;
        }

        // Passes the name stored on the Team object found above, not the typed argument. This
        // removes the team that getTeamByName resolved.
        teamManager.removeTeam(team.getName());
        // Saved right after removal. The confirmation message echoes the typed name, which may
        // differ from the stored one.
        teamManager.saveTeams();
        source.method_9226(() -> class_2561.method_43470("§aTeam \"" + teamName + "\" wurde erfolgreich entfernt."), false);
        return 1;
    }

    /**
     * Read-only. It sends a header, the owner name, the member count and then one line per name
     * from getMemberNames, in that list's order.
     */
    private int executeTeamInfo(CommandContext<class_2168> context) {
        try {
            UUID playerUuid = context.getSource().method_9207().method_5667();

            Team team = teamManager.getPlayerTeam(playerUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            context.getSource().method_9226(() -> class_2561.method_43470("----- Team Info: " +
                    team.getName() + " -----")
                    .method_27692(class_124.field_1065), false);

            context.getSource().method_9226(() -> class_2561.method_43470("Anführer: " +
                    team.getOwnerName())
                    .method_27692(class_124.field_1054), false);

            // The count comes from getMemberCount, while the lines below come from getMemberNames.
            // The two come from separate calls on the team.
            context.getSource().method_9226(() -> class_2561.method_43470("Mitglieder (" +
                    team.getMemberCount() + "):"), false);

            for (String member : team.getMemberNames()) {
                // Each supplier captures that iteration's member, because the for-each variable is
                // a new effectively final variable on every pass.
                context.getSource().method_9226(() -> class_2561.method_43470("- " + member)
                        .method_27692(class_124.field_1075), false);
            }

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Teaminfo-Befehls", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Abrufen der Teaminformationen ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * An admin listing that needs permission level 2. An empty team list is a successful result,
     * so it returns 1 with a notice rather than 0.
     */
    private int executeTeamList(CommandContext<class_2168> context) {
        try {
            class_2168 source = context.getSource();

            if (!source.method_9259(2)) {
                source.method_9213(class_2561.method_43470("§cSie haben keine Berechtigung, diesen Befehl auszuführen!"));
                return 0;
            }

            // The list is read once. The header count and the loop both use this same snapshot.
            List<Team> teams = teamManager.getAllTeams();

            if (teams.isEmpty()) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Derzeit gibt es keine Teams")
                                .method_27692(class_124.field_1054), false);
                return 1;
            }

            // For example, with three teams the header reads "----- Teams (3) -----", followed by
            // one line per team with its owner and member count.
            context.getSource().method_9226(() -> class_2561.method_43470("----- Teams (" + teams.size() + ") -----")
                    .method_27692(class_124.field_1065), false);

            for (Team team : teams) {
                context.getSource().method_9226(() -> class_2561.method_43470(team.getName() +
                                " - Anführer: " + team.getOwnerName() +
                                ", Mitglieder: " + team.getMemberCount())
                        .method_27692(class_124.field_1075), false);
            }

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Teamlistenbefehls", e);
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Beim Auflisten der Teams ist ein Fehler aufgetreten")
                                .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * Prints fixed help lines and always returns 1. It reads no team state and performs no checks.
     */
    private int executeTeamHelp(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470("§6§l[ BetterTeams Hilfe ]"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam create <name> <farbe> §7- Erstelle ein neues Team"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam invite <spieler> §7- Lade einen Spieler in dein Team ein"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam accept <team> §7- Nimm eine Teameinladung an"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam decline <team> §7- Lehne eine Teameinladung ab"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam leave §7- Verlasse dein aktuelles Team"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam kick <spieler> §7- Werfe einen Spieler aus deinem Team"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam info §7- Zeige Informationen über dein Team"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam transfer <spieler> §7- Übertrage die Teamleitung"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam msg <nachricht> §7- Sende eine Nachricht an dein Team"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam rename <neuer name> §7- Ändere den Teamnamen"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam changecolor <farbe> §7- Ändere die Teamfarbe"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam support §7- Erhalte Support und Hilfe zu BetterTeams udn zeige Credits an"), false);
        source.method_9226(() -> class_2561.method_43470("§e/bteam help §7- Zeige diese Hilfe an"), false);
        return 1;
    }

    /**
     * Only the owner may kick. The target is found by scanning the team's member map for a stored
     * name equal to the typed one ignoring case, so "alex" matches a stored "Alex" and the target
     * may be offline. The first matching entry wins.
     */
    private int executeTeamKick(CommandContext<class_2168> context) {
        try {
            class_2168 source = context.getSource();
            class_3222 sourcePlayer = source.method_9207();
            UUID playerUuid = context.getSource().method_9207().method_5667();
            MinecraftServer server = source.method_9211();
            String targetName = StringArgumentType.getString(context, "player");

            Team team = teamManager.getPlayerTeam(playerUuid);

            if (team == null) {
                source.method_9226(
                        () -> class_2561.method_43470("Du bist nicht in einem Team!").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            if (!team.isOwner(playerUuid)) {
                source.method_9226(
                        () -> class_2561.method_43470("Nur der Teambesitzer kann Mitglieder kicken!").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            // Stays null when no member name matches. That case is reported as not in your team.
            UUID targetUuid = null;
            for (Map.Entry<UUID, String> entry : team.getMembers().entrySet()) {
                if (entry.getValue().equalsIgnoreCase(targetName)) {
                    targetUuid = entry.getKey();
                    break;
                }
            }

            if (targetUuid == null) {
                source.method_9226(
                        () -> class_2561.method_43470("Dieser Spieler ist nicht in deinem Team!").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            // Compares UUIDs, so an owner who types their own name in any letter case is rejected
            // here.
            if (targetUuid.equals(playerUuid)) {
                source.method_9226(
                        () -> class_2561.method_43470("Du kannst dich nicht selbst kicken!").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            // Membership is removed before the mapping is cleared, and only then are the changes
            // saved. This is the same order used by leave.
            team.removeMember(targetUuid);
            teamManager.updatePlayerTeamMapping(targetUuid, null);
            teamManager.saveTeams();

            // Looked up by UUID through method_14602 after saving. A null result means the kicked
            // player is offline, and then the direct notice is skipped.
            class_3222 targetPlayer = server.method_3760().method_14602(targetUuid);
            teamManager.updatePlayerDisplayName(targetPlayer);
            if (targetPlayer != null) {
                targetPlayer.method_43496(
                        class_2561.method_43470("Du wurdest auf dem Team '" + team.getName() + "' gekickt von " + sourcePlayer.method_5477().getString() + ".")
                                .method_27692(class_124.field_1061)
                );
            }

            // The confirmation echoes the name exactly as typed, not the stored spelling.
            source.method_9226(
                    () -> class_2561.method_43470("Du hast '" + targetName + "' aus dem Team gekickt.").method_27692(class_124.field_1054),
                    false
            );

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Team-Kick-Befehls", e);
            context.getSource().method_9226(
                    () -> class_2561.method_43470("Beim Rauswerfen des Spielers ist ein Fehler aufgetreten.").method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }
    }

    /**
     * Hands ownership to another member. The caller must own the team, and the target must be
     * online, found by exact name through method_14566, and a member by UUID. The team is saved at
     * the end, after both messages.
     */
    private int executeTeamTransfer(CommandContext<class_2168> context) {
        try {
            class_3222 sourcePlayer = context.getSource().method_9207();
            UUID sourceUuid = sourcePlayer.method_5667();

            Team team = teamManager.getPlayerTeam(sourceUuid);
            if (team == null) {
                context.getSource().method_9226(
                        () -> class_2561.method_43470("Sie sind nicht in einem Team.").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            if (!team.isOwner(sourceUuid)) {
                context.getSource().method_9226(
                        () -> class_2561.method_43470("Nur der Teambesitzer kann das Eigentum übertragen.").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            // The argument is read only after the ownership checks, so those errors take priority
            // over a bad name.
            String targetName = StringArgumentType.getString(context, "player");
            MinecraftServer server = context.getSource().method_9211();
            class_3222 targetPlayer = server.method_3760().method_14566(targetName);

            if (targetPlayer == null) {
                context.getSource().method_9226(
                        () -> class_2561.method_43470("Der angegebene Spieler ist nicht online.").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            UUID targetUuid = targetPlayer.method_5667();
            // Membership is checked by the online player's UUID, not by name. A player who is
            // online but not in the team is rejected.
            if (!team.isMember(targetUuid)) {
                context.getSource().method_9226(
                        () -> class_2561.method_43470("Dieser Spieler ist nicht in Ihrem Team.").method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }

            // The UUID and the name are both set so that isOwner and getOwnerName agree on the new
            // owner. The previous owner remains whatever the member map already holds.
            team.setOwnerUuid(targetUuid);
            team.setOwnerName(targetPlayer.method_5477().getString());

            context.getSource().method_9226(
                    () -> class_2561.method_43470("Du hast das Team an  " + targetName + " übergeben.").method_27692(class_124.field_1054),
                    false
            );

            // The new owner is notified directly through method_43496. The old owner gets the
            // reply through the command source.
            targetPlayer.method_43496(
                    class_2561.method_43470("Du bist jetzt der Besitzer des Teams '" + team.getName() + "'.").method_27692(class_124.field_1060)
            );

            teamManager.saveTeams();

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Teamübertragungsbefehls", e);

            context.getSource().method_9226(
                    () -> class_2561.method_43470("Beim Übertragen des Eigentums ist ein Fehler aufgetreten.").method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }
    }

    /**
     * Only the owner may rename. The new name must be 2 to 7 characters long and not taken. The
     * rename itself and the server it receives are handled by TeamManager.renameTeam.
     */
    private int executeTeamRename(CommandContext<class_2168> context) {
        try {
            UUID playerUuid = context.getSource().method_9207().method_5667();
            String newName = StringArgumentType.getString(context, "newName");
            MinecraftServer server = context.getSource().method_9211();

            Team team = teamManager.getPlayerTeam(playerUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            if (!team.isOwner(playerUuid)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Nur der Teambesitzer kann das Team umbenennen!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // The new name follows create's rules: a single word of 2 to 7 characters, not taken.
            if (newName.length() < 2 || newName.length() > 7) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Der Teamname muss zwischen 2 und 7 Zeichen lang sein!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Checked after the length rule, using the same isTeamNameTaken call as create.
            if (teamManager.isTeamNameTaken(newName)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Dieser Name ist bereits vergeben!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // The server is passed along, together with the Team object and the new name.
            teamManager.renameTeam(team, newName, server);
            class_3222 player = context.getSource().method_9207();
            // Only the caller's display name is refreshed here, after the rename.
            teamManager.updatePlayerDisplayName(player);

            context.getSource().method_9226(() ->
                    class_2561.method_43470("Team umbennant zu '" + newName + "'!")
                            .method_27692(class_124.field_1060), false);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls zum Umbenennen des Teams", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Umbenennen des Teams ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * Builds one styled text and sends it to every team member who is online. Members are resolved
     * by UUID through the sender's server, and offline members are skipped. The sender gets a copy
     * only by being in getMemberUuids, like any other member.
     */
    private int executeTeamMessage(CommandContext<class_2168> context) {
        try {
            class_3222 sender = context.getSource().method_9207();
            UUID senderUuid = sender.method_5667();
            // greedyString captures the rest of the line, spaces included. A message of "see you
            // at spawn" therefore arrives as one argument.
            String message = StringArgumentType.getString(context, "message");

            Team team = teamManager.getPlayerTeam(senderUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            // Built once outside the loop, and the same text object is sent to each recipient.
            class_2561 teamMessage = class_2561.method_43470("[Team] " + sender.method_5477().getString() + ": " + message)
                    .method_27692(class_124.field_1075);

            for (UUID memberUuid : team.getMemberUuids()) {
                // The server is taken from the sender through method_5682 rather than from the
                // command source.
                class_3222 member = sender.method_5682().method_3760().method_14602(memberUuid);
                if (member != null) {
                    member.method_43496(teamMessage);
                }
            }

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Teamnachrichtenbefehls", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Senden der Nachricht ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * Only the owner may change the color. Parsing works as in create: upper-case, then valueOf,
     * with an unknown name rejected before anything changes.
     */
    private int executeTeamChangeColor(CommandContext<class_2168> context) {
        try {
            UUID playerUuid = context.getSource().method_9207().method_5667();
            String colorName = StringArgumentType.getString(context, "color").toUpperCase();

            Team team = teamManager.getPlayerTeam(playerUuid);
            if (team == null) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Du bist nicht in einem Team!").method_27692(class_124.field_1061), false);
                return 0;
            }

            if (!team.isOwner(playerUuid)) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Nur der Teambesitzer kann die Teamfarbe ändern!")
                                .method_27692(class_124.field_1061), false);
                return 0;
            }

            class_124 newTeamColor;
            try {
                newTeamColor = class_124.valueOf(colorName);
            } catch (IllegalArgumentException e) {
                context.getSource().method_9226(() ->
                        class_2561.method_43470("Ungültige Farbe!").method_27692(class_124.field_1061), false);
                return 0;
            }

            // The color is changed on the Team and then saved. Only the caller's display name is
            // refreshed afterwards.
            team.changeTeamColor(newTeamColor);
            teamManager.saveTeams();

            class_3222 player = context.getSource().method_9207();
            teamManager.updatePlayerDisplayName(player);

            context.getSource().method_9226(() ->
                    class_2561.method_43470("Die Teamfarbe wurde geändert zu " + colorName + "!")
                            .method_27692(class_124.field_1060), false);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Befehls „Teamfarbe ändern“", e);
            context.getSource().method_9226(() ->
                    class_2561.method_43470("Beim Ändern der Teamfarbe ist ein Fehler aufgetreten")
                            .method_27692(class_124.field_1061), false);
            return 0;
        }
    }

    /**
     * Sends a fixed block of support and credit lines to the caller through method_7353 with
     * false. On failure it uses method_9213 instead of a styled reply.
     */
    private int executeTeamSupport(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();

            player.method_7353(class_2561.method_43470("§6§l====== BetterTeams Support & Credits ======")
                    .method_27692(class_124.field_1065), false);

            player.method_7353(class_2561.method_43470("§e• §7Du hast ein Problem oder Fragen zu Teams?")
                    .method_27692(class_124.field_1054), false);
            player.method_7353(class_2561.method_43470("§e• §7Mach ein Ticket im Discord oder frage @.examplemaker auf Discord")
                    .method_27692(class_124.field_1054), false);
            player.method_7353(class_2561.method_43470("§e• §7Für bekannte Probleme und Hilfe nutze §a/bteam help")
                    .method_27692(class_124.field_1054), false);
            player.method_7353(class_2561.method_43470("§e• §7Bei technischen Problemen: Stelle sicher, dass du die neueste Version der Mod verwendest.")
                    .method_27692(class_124.field_1054), false);

            player.method_7353(class_2561.method_43470("§7Made by ExampleMaker with much love and passion <3")
                    .method_27692(class_124.field_1054), false);

            player.method_7353(class_2561.method_43470("§6§l===============================")
                    .method_27692(class_124.field_1065), false);

            return 1;
        } catch (Exception e) {
            LOGGER.error("Fehler beim Ausführen des Team-Support-Befehls", e);
            context.getSource().method_9213(
                    class_2561.method_43470("Ein Fehler ist bei den Anzeigen der Support-Informationen aufgetreten"));
            return 0;
        }
    }

    /**
     * Offers twelve fixed color names for completion. Handlers accept any name that valueOf
     * resolves, so typed colors outside this list can still succeed.
     */
    private static final SuggestionProvider<class_2168> COLOR_SUGGESTIONS =
            (context, builder) -> {
                String[] availableColors = {
                        "RED", "BLUE", "GREEN", "YELLOW",
                        "GOLD", "LIGHT_PURPLE",
                        "DARK_RED", "DARK_GREEN", "DARK_BLUE",
                        "DARK_PURPLE", "DARK_AQUA", "DARK_GRAY"
                };
                // The list and the builder are passed to method_9265, which produces the
                // completion result.
                return class_2172.method_9265(Arrays.asList(availableColors), builder);
            };

    /**
     * Suggests the name of every entry from method_14571. builder.suggest is called for each one
     * without comparing it to the typed text.
     */
    private static final SuggestionProvider<class_2168> PLAYER_NAME_SUGGESTIONS =
            (context, builder) -> {
                for (class_3222 player :
                        context.getSource().method_9211().method_3760().method_14571()) {
                    builder.suggest(player.method_7334().getName());
                }
                return builder.buildFuture();
            };

    /**
     * An instance method because it reads teamManager. Each call returns a new provider, and the
     * three team arguments each get their own.
     */
    private SuggestionProvider<class_2168> teamSuggestionProvider() {
        return (context, builder) -> {
            try {
                String playerName = context.getSource().method_9207().method_5477().getString();

                // Suggest only the teams that invited this player
                for (Team team : teamManager.getAllTeams()) {
                    // Matches invites by the caller's current name, the same key that invite
                    // stores. Only teams that invited this player appear.
                    if (team.isInvited(playerName)) {
                        builder.suggest(team.getName());
                    }
                }
            } catch (Exception e) {
                // Errors are logged and swallowed. The builder is still completed below, so
                // completion never fails.
                LOGGER.error("Error providing team suggestions", e);
            }
            // Returns an already completed future with whatever suggestions were collected before
            // any error.
            return CompletableFuture.completedFuture(builder.build());
        };
    }

    /**
     * Returns null until onInitialize has run.
     */
    public static Betterteamsv2 getInstance() {
        return instance;
    }

    /**
     * Returns the manager created in onInitialize, or null before that.
     */
    public TeamManager getTeamManager() {
        return teamManager;
    }

    /**
     * Returns null until SERVER_STARTING has fired.
     */
    public static MinecraftServer getServer() {
        return server;
    }
}
