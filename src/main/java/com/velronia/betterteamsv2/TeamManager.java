package com.velronia.betterteamsv2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Manages all teams in the mod, including saving and loading
 */
public class TeamManager {
    private final Logger LOGGER = Betterteamsv2.LOGGER;
    private final File teamsFile;
    private final Gson gson;
    /**
     * Lowercase keys make names that differ only in case collide: "Red" and "RED" share the key
     * "red".
     */
    private Map<String, Team> teamsByName; // Maps lowercase team name to team object
    /**
     * A player maps to at most one team; put replaces any earlier mapping.
     */
    private Map<UUID, Team> teamsByPlayer; // Maps player UUID to team object

    /**
     * Creates a new TeamManager
     * @param teamsFile File to store teams in
     */
    public TeamManager(File teamsFile) {
        this.teamsFile = teamsFile;
        this.gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(class_124.class, new FormattingTypeAdapter())
                .create();
        this.teamsByName = new HashMap<>();
        this.teamsByPlayer = new HashMap<>();

        // Loading runs during construction. If the file is missing, an empty file is written
        // first.
        loadTeams();
    }

    /**
     * Unknown color names fall back to class_124.field_1068 instead of failing the load.
     */
    private static class FormattingTypeAdapter implements JsonSerializer<class_124>, JsonDeserializer<class_124> {
        @Override
        public JsonElement serialize(class_124 src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.method_537()); // Speichere den Namen der Farbe
        }

        @Override
        public class_124 deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                return class_124.valueOf(json.getAsString().toUpperCase()); // Lade den Namen der Farbe
            } catch (IllegalArgumentException e) {
                // Fehlerbehandlung für ungültige Farbe
                return class_124.field_1068; // Standard-Farbe
            }
        }
    }

    /**
     * Load teams from file
     */
    public void loadTeams() {
        // Clearing first makes a reload replace the maps rather than merge into them. If loading
        // then fails, the file is kept as teams.json.broken, so a later saveTeams does not write
        // the empty or partial maps over the saved teams.
        teamsByName.clear();
        teamsByPlayer.clear();

        if (!teamsFile.exists()) {
            LOGGER.info("Teams file not found, creating a new one");
            saveTeams();
            return;
        }

        try (FileReader reader = new FileReader(teamsFile)) {
            Type type = new TypeToken<List<Team>>(){}.getType();
            List<Team> teamsList = gson.fromJson(reader, type);

            if (teamsList != null) {
                for (Team team : teamsList) {
                    // If two saved teams differ only in case, the later one wins. A UUID listed in
                    // two teams maps to the later team. A team with a null name throws, and the
                    // outer catch ends the rest of the load.
                    teamsByName.put(team.getName().toLowerCase(), team);
                    for (UUID memberUuid : team.getMemberUuids()) {
                        teamsByPlayer.put(memberUuid, team);
                    }
                }
            }

            LOGGER.info("Loaded {} teams from file", teamsByName.size());
        } catch (Exception e) {
            LOGGER.error("Error loading teams from file", e);
            teamsFile.renameTo(new File(teamsFile.getPath() + ".broken"));
        }
    }

    /**
     * Save teams to file
     */
    public void saveTeams() {
        try {
            if (!teamsFile.exists()) {
                teamsFile.createNewFile();
            }

            // FileWriter truncates the file before writing. Errors are only logged, so callers
            // cannot tell a failed save from a successful one.
            try (FileWriter writer = new FileWriter(teamsFile)) {
                List<Team> teamsList = new ArrayList<>(teamsByName.values());
                gson.toJson(teamsList, writer);
            }

            LOGGER.info("Saved {} teams to file", teamsByName.size());
        } catch (Exception e) {
            LOGGER.error("Error saving teams to file", e);
        }
    }

    /**
     * Create a new team
     * @param name Team name
     * @param ownerUuid Owner's UUID
     * @param ownerName Owner's name
     * @param teamColor Team color
     * @return The created team or null if the team already exists
     */
    public Team createTeam(String name, UUID ownerUuid, String ownerName, class_124 teamColor) {
        String lowercaseName = name.toLowerCase();

        // The check ignores case. The owner's existing team is not checked, and the mapping below
        // replaces it. Nothing is saved here; callers call saveTeams.
        if (teamsByName.containsKey(lowercaseName)) {
            return null;
        }

        Team team = new Team(name, ownerUuid, ownerName, teamColor);
        teamsByName.put(lowercaseName, team);
        teamsByPlayer.put(ownerUuid, team);

        return team;
    }

    /**
     * Remove a team
     * @param name Team name
     */
    public void removeTeam(String name) {
        // Removes the mappings of the team's current members only. Nothing is saved here.
        Team team = teamsByName.remove(name.toLowerCase());

        if (team != null) {
            for (UUID memberUuid : team.getMemberUuids()) {
                teamsByPlayer.remove(memberUuid);
            }
        }
    }

    public void updatePlayerDisplayName(class_3222 player) {
        // Sicherstellen, dass der Spieler nicht null ist und nicht offline ist
        if (player == null || player.method_5682() == null) {
            return; // Kein Update, wenn der Spieler offline oder null ist
        }

        player.method_5682().method_3760().method_14581(new class_2703(class_2703.class_5893.field_29139, player));
        Betterteamsv2.LOGGER.info("Display name updated for player: {}", player.method_7334().getName());
    }

    /**
     * Get a team by name
     * @param name Team name
     * @return The team or null if not found
     */
    public Team getTeamByName(String name) {
        return teamsByName.get(name.toLowerCase());
    }

    /**
     * Get a team by player UUID
     * @param playerUuid Player's UUID
     * @return The team or null if the player is not in a team
     */
    public Team getPlayerTeam(UUID playerUuid) {
        return teamsByPlayer.get(playerUuid);
    }

    /**
     * Check if a team with the given name exists
     * @param name Team name
     * @return true if the team exists, false otherwise
     */
    public boolean isTeamNameTaken(String name) {
        return teamsByName.containsKey(name.toLowerCase());
    }

    /**
     * Get all teams
     * @return List of all teams
     */
    public List<Team> getAllTeams() {
        return new ArrayList<>(teamsByName.values());
    }

    /**
     * Update the player-team mapping
     * @param playerUuid Player's UUID
     * @param team The team they joined, or null if they left
     */
    public void updatePlayerTeamMapping(UUID playerUuid, Team team) {
        // Only the lookup map changes. The team's own member map must be updated separately
        // through addMember or removeMember.
        if (team == null) {
            // Player left a team
            teamsByPlayer.remove(playerUuid);
        } else {
            // Player joined a team
            teamsByPlayer.put(playerUuid, team);
        }
    }

    /**
     * Rename a team
     * @param team The team to rename
     * @param newName New team name
     * @param server Minecraft server
     */
    public void renameTeam(Team team, String newName, MinecraftServer server) {
        // The old key is removed before setName, because the key comes from the current name.
        // newName is not checked, so a different team already under that lowercase key is replaced
        // in the map.
        teamsByName.remove(team.getName().toLowerCase());
        team.setName(newName);
        teamsByName.put(newName.toLowerCase(), team);

        // Update all members
        for (UUID uuid : team.getMemberUuids()) {
            teamsByPlayer.put(uuid, team);

            // Members not found here get no message, but the rename is still saved below.
            class_3222 member = server.method_3760().method_14602(uuid);
            if (member != null) {
                member.method_43496(class_2561.method_43470("Your team was renamed to '" + newName + "'.").method_27692(class_124.field_1054));
            }
        }

        saveTeams();
    }
}
