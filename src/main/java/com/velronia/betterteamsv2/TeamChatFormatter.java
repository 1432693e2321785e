package com.velronia.betterteamsv2;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Formats team information for chat display
 */
public class TeamChatFormatter {

    /**
     * Format a player name with their team tag
     * @param player Player to format
     * @return Formatted player name
     */
    public static class_2561 formatPlayerName(class_3222 player) {
        TeamManager teamManager = Betterteamsv2.getInstance().getTeamManager();
        Team playerTeam = teamManager.getPlayerTeam(player.method_5667());

        if (playerTeam != null) {
            // Uses the profile name, not a display name. Example: team "Red" and player "Steve"
            // give "[Red] Steve".
            String playerName = player.method_7334().getName();
            class_124 teamColor = playerTeam.getTeamColor();

            // Falls teamColor null ist, verwende Standard-Farbe
            if (teamColor == null) {
                teamColor = class_124.field_1068;
                Betterteamsv2.LOGGER.warn("Team {} hat keine Farbe! Verwende Standard (WHITE).", playerTeam.getName());
            }

            // The color is set on the "[name] " tag component; the plain player name is then
            // appended to that tag.
            return class_2561.method_43470("[" + playerTeam.getName() + "] ").method_27692(teamColor)
                    .method_10852(class_2561.method_43470(playerName));
        }

        // Wenn der Spieler nicht in einem Team ist, gib einfach den Spielernamen zurück
        return class_2561.method_43470(player.method_7334().getName());
    }
}
