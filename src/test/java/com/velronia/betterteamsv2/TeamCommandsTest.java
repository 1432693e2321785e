/*
 * Drives each /bteam subcommand through the server as a typed line and checks the German replies
 * word for word, then reads the team state from the shared TeamManager. The helpers in ServerTest
 * join players and build a red team, and said empties a player's inbox, so answers requires
 * exactly one reply per command. All tests share one server, so each test uses fresh player and
 * team names, and the list test cannot assume a fixed team count. The last tests cover
 * completions, the client and data-generator entrypoints, and reloading teams.json.
 */
package com.velronia.betterteamsv2;

import host.ServerHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2703;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TeamCommandsTest extends ServerTest {
    @Test
    void createMakesTheCallerOwner() {
        join("Ann");
        // answers empties Ann's inbox first, so the command must produce this one line and nothing
        // else.
        answers("Ann", "/bteam create Rot red", "Team 'Rot' mit Farbe erstellt RED! Du bist der Eigentümer.");
        Team team = teams().getPlayerTeam(uuid("Ann"));
        assertEquals("Rot", team.getName());
        assertTrue(team.isOwner(uuid("Ann")));
        assertEquals(class_124.RED, team.getTeamColor());
    }

    @Test
    void createChecksNameMembershipAndColour() {
        team("Tak", "Oli");
        join("Pam");
        // "a" has 1 character and "abcdefgh" has 8, just outside the allowed 2 to 7.
        answers("Pam", "/bteam create a red", "Der Teamname muss zwischen 2 und 7 Zeichen lang sein!");
        answers("Pam", "/bteam create abcdefgh red", "Der Teamname muss zwischen 2 und 7 Zeichen lang sein!");
        // "TAK" clashes with the existing "Tak", so names are compared without regard to case.
        answers("Pam", "/bteam create TAK red", "Team mit diesem Namen existiert bereits!");
        answers("Oli", "/bteam create Neu red", "Du bist bereits in einem Team! Verlasse es zunächst.");
        answers("Pam", "/bteam create Neu pink", "Ungültige Farbe!");
        // None of the refused attempts created a team; "Pamteam", with exactly 7 characters, is
        // then accepted.
        assertNull(teams().getPlayerTeam(uuid("Pam")));
        answers("Pam", "/bteam create Pamteam red", "Team 'Pamteam' mit Farbe erstellt RED! Du bist der Eigentümer.");
    }

    @Test
    void inviteReachesAnOnlinePlayer() {
        team("Inv", "Bea");
        join("Cem");
        // Clears Cem's join messages, so the invite notice is the first line read below.
        said("Cem");
        answers("Bea", "/bteam invite Cem", "Du hast Cem eingeladen deinem Team beizutreten!");
        assertTrue(said("Cem").get(0).contains("Du wurdest eingeladen dem TeamInv"));
        // The invite was sent as "Cem" and is found as "cem", so the invite check ignores case.
        assertTrue(teams().getTeamByName("Inv").isInvited("cem"));
        answers("Bea", "/bteam invite Niemand", "Player Niemand ist nicht online!");
    }

    @Test
    void acceptJoinsTheTeam() {
        team("Acc", "Dan");
        join("Eva");
        HOST.command("Dan", "/bteam invite Eva");
        answers("Eva", "/bteam accept Acc", "Du bist dem Team 'Acc' beigetreten!");
        Team team = teams().getPlayerTeam(uuid("Eva"));
        assertEquals("Acc", team.getName());
        assertTrue(team.isMember(uuid("Eva")));
        // Accepting removes the invite as well as adding the member.
        assertFalse(team.isInvited("Eva"));
    }

    @Test
    void acceptNeedsATeamAnInviteAndNoTeamOfOnesOwn() {
        team("Acx", "Fay");
        team("Acy", "Gus");
        join("Hal");
        answers("Hal", "/bteam accept Nix", "Team 'Nix' existiert nicht!");
        answers("Hal", "/bteam accept Acx", "Du wurdest nicht eingeladen, diesem Team beizutreten!");
        HOST.command("Fay", "/bteam invite Gus");
        // Gus does hold an invite to Acx, so this reply comes from the check on his own team Acy.
        answers("Gus", "/bteam accept Acx", "Du bist bereits in einem Team! Verlasse es zunächst.");
    }

    @Test
    void declineDropsTheInvite() {
        team("Dec", "Ida");
        join("Jon");
        HOST.command("Ida", "/bteam invite Jon");
        answers("Jon", "/bteam decline Dec", "Du hast die Einladung vom Team 'Dec' abgelehnt!");
        assertFalse(teams().getTeamByName("Dec").isInvited("Jon"));
        assertNull(teams().getPlayerTeam(uuid("Jon")));
    }

    @Test
    void leaveLetsAMemberGoAndStartATeam() {
        team("Lea", "Kim", "Leo");
        answers("Leo", "/bteam leave", "Du hast das Team'Lea' verlassen!");
        assertFalse(teams().getTeamByName("Lea").isMember(uuid("Leo")));
        // After leaving, Leo counts as teamless to info and to create alike.
        answers("Leo", "/bteam info", "Du bist nicht in einem Team!");
        answers("Leo", "/bteam create Leos blue", "Team 'Leos' mit Farbe erstellt BLUE! Du bist der Eigentümer.");
    }

    @Test
    void leaveByTheOwnerDissolvesTheTeam() {
        team("Own", "Max", "Nia");
        answers("Max", "/bteam leave", "Als Eigentümer haben Sie das 'Own' Team aufgelöst!");
        assertNull(teams().getTeamByName("Own"));
        // Dissolving the team also clears the membership of the members who remained.
        assertNull(teams().getPlayerTeam(uuid("Nia")));
    }

    @Test
    void kickRemovesAndTellsTheMember() {
        team("Kic", "Ola", "Pia");
        // The lower-case "pia" still finds the member Pia.
        answers("Ola", "/bteam kick pia", "Du hast 'pia' aus dem Team gekickt.");
        // The kicked player gets a player-info update about himself among his packets, besides the
        // text message read below.
        assertTrue(HOST.player("Pia").field_13987.sent.stream()
                .anyMatch(packet -> packet instanceof class_2703 update && update.entry.profile().getName().equals("Pia")));
        // said keeps only text messages, so the info packet does not appear in this list.
        assertEquals(List.of("Du wurdest auf dem Team 'Kic' gekickt von Ola."), said("Pia"));
        assertFalse(teams().getTeamByName("Kic").isMember(uuid("Pia")));
        assertNull(teams().getPlayerTeam(uuid("Pia")));
    }

    @Test
    void kickRefusesTheOwnerAndNonMembers() {
        team("Kix", "Quin");
        join("Rex");
        answers("Quin", "/bteam kick Quin", "Du kannst dich nicht selbst kicken!");
        answers("Quin", "/bteam kick Rex", "Dieser Spieler ist nicht in deinem Team!");
    }

    @Test
    void ownerCommandsAreRefusedToMembersAndToPlayersWithoutATeam() {
        team("Ocm", "Sam", "Tia");
        join("Uwe");
        answers("Tia", "/bteam invite Uwe", "Nur der Teambesitzer kann Spieler einladen!");
        answers("Tia", "/bteam kick Sam", "Nur der Teambesitzer kann Mitglieder kicken!");
        // transfer answers with its own wording, both here and for a player without a team below,
        // so each line is asserted exactly.
        answers("Tia", "/bteam transfer Tia", "Nur der Teambesitzer kann das Eigentum übertragen.");
        answers("Tia", "/bteam rename Neu", "Nur der Teambesitzer kann das Team umbenennen!");
        answers("Tia", "/bteam changecolor blue", "Nur der Teambesitzer kann die Teamfarbe ändern!");
        answers("Uwe", "/bteam invite Tia", "Du bist nicht in einem Team!");
        answers("Uwe", "/bteam kick Tia", "Du bist nicht in einem Team!");
        answers("Uwe", "/bteam transfer Tia", "Sie sind nicht in einem Team.");
        answers("Uwe", "/bteam rename Neu", "Du bist nicht in einem Team!");
        answers("Uwe", "/bteam changecolor blue", "Du bist nicht in einem Team!");
        answers("Uwe", "/bteam msg Hallo", "Du bist nicht in einem Team!");
    }

    @Test
    void transferHandsTheTeamToAMember() {
        team("Tra", "Vic", "Wes");
        answers("Vic", "/bteam transfer Wes", "Du hast das Team an  Wes übergeben.");
        assertEquals(List.of("Du bist jetzt der Besitzer des Teams 'Tra'."), said("Wes"));
        Team team = teams().getTeamByName("Tra");
        assertTrue(team.isOwner(uuid("Wes")));
        assertEquals("Wes", team.getOwnerName());
        // The former owner stays in the team as a plain member.
        assertTrue(team.isMember(uuid("Vic")));
    }

    @Test
    void renameTellsEveryMember() {
        team("Ren", "Xia", "Yve");
        HOST.command("Xia", "/bteam rename Neuname");
        // The owner gets the broadcast to all members first and then the confirmation; other
        // members get only the broadcast.
        assertEquals(List.of("Your team was renamed to 'Neuname'.", "Team umbennant zu 'Neuname'!"), said("Xia"));
        assertEquals(List.of("Your team was renamed to 'Neuname'."), said("Yve"));
        assertNull(teams().getTeamByName("Ren"));
        // The lookup by the lower-case new name returns the same object as the member's team, so
        // the name index follows the rename and ignores case.
        assertSame(teams().getTeamByName("neuname"), teams().getPlayerTeam(uuid("Yve")));
    }

    @Test
    void renameToATakenNameIsRefused() {
        team("Ta1", "Zoe");
        team("Ta2", "Abe");
        // "TA1" is refused because "Ta1" exists, and the team keeps its old name.
        answers("Abe", "/bteam rename TA1", "Dieser Name ist bereits vergeben!");
        assertEquals("Ta2", teams().getPlayerTeam(uuid("Abe")).getName());
    }

    @Test
    void changecolorSetsTheColour() {
        team("Col", "Bo");
        // The colour is typed in lower case and reported as the upper-case constant name.
        answers("Bo", "/bteam changecolor dark_aqua", "Die Teamfarbe wurde geändert zu DARK_AQUA!");
        assertEquals(class_124.DARK_AQUA, teams().getTeamByName("Col").getTeamColor());
        answers("Bo", "/bteam changecolor pink", "Ungültige Farbe!");
    }

    @Test
    void msgReachesTheMembersOnline() {
        team("Msg", "Cy", "Di", "Ed");
        // The list is taken before Ed quits and emptied afterwards, so anything found in it later
        // could only come from the msg command.
        List<Object> offline = HOST.player("Ed").field_13987.sent;
        HOST.quit("Ed");
        offline.clear();
        HOST.command("Cy", "/bteam msg Hallo ihr");
        assertEquals(List.of("[Team] Cy: Hallo ihr"), said("Cy"));
        assertEquals(List.of("[Team] Cy: Hallo ihr"), said("Di"));
        assertTrue(offline.isEmpty());
    }

    @Test
    void infoShowsOwnerAndMembers() {
        team("Inf", "Flo", "Gil");
        HOST.command("Gil", "/bteam info");
        List<String> lines = said("Gil");
        // The first three lines are fixed; the member count of 2 includes the owner.
        assertEquals(List.of("----- Team Info: Inf -----", "Anführer: Flo", "Mitglieder (2):"), lines.subList(0, 3));
        // The member lines come in no fixed order, so they are compared as a set.
        assertEquals(Set.of("- Flo", "- Gil"), Set.copyOf(lines.subList(3, lines.size())));
    }

    @Test
    void listShowsEveryTeamToOperators() {
        team("Lis", "Hu", "Ivy");
        HOST.op("Hu");
        HOST.command("Hu", "/bteam list");
        List<String> lines = said("Hu");
        // The count covers every team on the shared server, including those of other tests, so
        // only the header format and this team's line are checked.
        assertEquals("----- Teams (" + teams().getAllTeams().size() + ") -----", lines.get(0));
        assertTrue(lines.contains("Lis - Anführer: Hu, Mitglieder: 2"));
    }

    @Test
    void removeDeletesATeamForOperators() {
        team("Rem", "Jo", "Kai");
        join("Lu");
        HOST.op("Lu");
        // The reply repeats the name as typed, in lower case, with its § colour codes; a second
        // remove then finds nothing.
        answers("Lu", "/bteam remove rem", "§aTeam \"rem\" wurde erfolgreich entfernt.");
        assertNull(teams().getTeamByName("Rem"));
        assertNull(teams().getPlayerTeam(uuid("Kai")));
        answers("Lu", "/bteam remove rem", "§cDas Team \"rem\" existiert nicht!");
    }

    @Test
    void listAndRemoveAreRefusedBelowLevelTwo() {
        team("Prm", "Mo");
        answers("Mo", "/bteam list", "§cSie haben keine Berechtigung, diesen Befehl auszuführen!");
        answers("Mo", "/bteam remove Prm", "§cSie haben keine Berechtigung, diesen Befehl auszuführen!");
        // The refused remove left the team in place.
        assertNotNull(teams().getTeamByName("Prm"));
    }

    @Test
    void helpAndSupportPrintTheirPages() {
        join("Ned");
        HOST.command("Ned", "/bteam help");
        List<String> help = said("Ned");
        assertEquals(14, help.size());
        assertEquals("§6§l[ BetterTeams Hilfe ]", help.get(0));
        HOST.command("Ned", "/bteam support");
        List<String> support = said("Ned");
        assertEquals(7, support.size());
        assertTrue(support.get(0).contains("BetterTeams Support & Credits"));
    }

    @Test
    void completionsOfferColoursPlayersAndInvitingTeams() {
        team("Sug", "Quy");
        join("Ray");
        HOST.command("Quy", "/bteam invite Ray");
        // The lower-case prefix "da" matches the upper-case colour names, and the exact order of
        // the suggestions is asserted.
        assertEquals(List.of("DARK_RED", "DARK_GREEN", "DARK_BLUE", "DARK_PURPLE", "DARK_AQUA", "DARK_GRAY"),
                HOST.completions("Quy", "/bteam changecolor da"));
        // Invite suggestions list online players, the owner included.
        assertTrue(HOST.completions("Quy", "/bteam invite ").containsAll(List.of("Quy", "Ray")));
        // Accept suggests only the teams that have invited Ray.
        assertEquals(List.of("Sug"), HOST.completions("Ray", "/bteam accept "));
    }

    @Test
    void clientEntrypointCompletesItsTree() {
        assertEquals(List.of("YELLOW"), HOST.clientCompletions("/bteam changecolor y"));
        // Subcommands come back in their registration order when their start matches the typed
        // "re".
        assertEquals(List.of("remove", "rename"), HOST.clientCompletions("/bteam re"));
    }

    @Test
    void dataGeneratorEntrypointCreatesAPack() {
        FabricDataGenerator generator = new FabricDataGenerator();
        // Calls every entrypoint registered under "fabric-datagen" with one generator, which must
        // then hold exactly one pack.
        ServerHost.<DataGeneratorEntrypoint>entrypoints("fabric-datagen")
                .forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
        assertEquals(1, generator.packs.size());
    }

    @Test
    void teamsJsonKeepsTeamsAcrossARestart() throws Exception {
        team("Sav", "Sue", "Tom");
        join("Udo");
        HOST.command("Sue", "/bteam invite Udo");
        HOST.command("Sue", "/bteam changecolor gold");
        Path file = FabricLoader.getInstance().getConfigDir().resolve("betterteamsv2/teams.json");
        // A new manager reading the file on disk sees every change, so the commands above saved it
        // without an explicit save call.
        Team team = new TeamManager(file.toFile()).getPlayerTeam(uuid("Tom"));
        assertEquals("Sav", team.getName());
        assertTrue(team.isOwner(uuid("Sue")));
        // The member names include the owner.
        assertEquals(Set.of("Sue", "Tom"), Set.copyOf(team.getMemberNames()));
        assertTrue(team.isInvited("Udo"));
        assertEquals(class_124.GOLD, team.getTeamColor());
        // Colours are stored by their lower-case name, and an unknown one loads as white.
        String json = Files.readString(file);
        assertTrue(json.contains("\"teamColor\": \"gold\""));
        Files.writeString(file, json.replace("\"gold\"", "\"pink\""));
        // The file now names the unknown colour "pink", which loads as white.
        assertEquals(class_124.WHITE, new TeamManager(file.toFile()).getTeamByName("Sav").getTeamColor());
        // A file that fails to load is kept aside, not overwritten by the next save.
        String nameless = json.replace("\"name\": \"Sav\",", "");
        Files.writeString(file, nameless);
        new TeamManager(file.toFile()).saveTeams();
        assertEquals(nameless, Files.readString(file.resolveSibling("teams.json.broken")));
    }
}
