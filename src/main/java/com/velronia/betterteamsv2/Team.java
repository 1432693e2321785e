/*
 * Holds one team's state: name, owner, a member map from UUID to name, a set of lowercased invite
 * names and a color. The four-argument constructor seeds the owner into the members, while the
 * no-argument one leaves name, owner and color null for Gson to fill, so getTeamColor substitutes
 * a default. getMembers, getMemberNames and getInvites return copies, while getMemberUuids and the
 * two collection setters share the live objects.
 */
package com.velronia.betterteamsv2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;

/**
 * Represents a team in the mod
 */
public class Team {
    private String name;
    private UUID ownerUuid;
    private String ownerName;
    private Map<UUID, String> members;
    /**
     * Every add, remove and lookup lowercases the name first, so addInvite("Steve") is found by
     * isInvited("STEVE"); setInvites stores entries as given, so only lowercase entries there can
     * match.
     */
    private Set<String> invites; // Store only lowercase player names
    private class_124 teamColor;

    // Default constructor for Gson deserialization
    public Team() {
        // Both collections start empty so a team read from JSON that lacks these keys still has
        // non-null collections for the methods below.
        this.members = new HashMap<>();
        this.invites = new HashSet<>();
    }

    /**
     * Create a new team
     * @param name Team name
     * @param ownerUuid Owner's UUID
     * @param ownerName Owner's name
     * @param teamColor Team color
     */
    public Team(String name, UUID ownerUuid, String ownerName, class_124 teamColor) {
        this.name = name;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName;
        this.members = new HashMap<>();
        this.invites = new HashSet<>();
        this.teamColor = teamColor;

        // Add the owner as a member
        this.members.put(ownerUuid, ownerName);
    }

    public class_124 getTeamColor() {
        // Return a default color if teamColor is null
        if (teamColor == null) {
            // The default is written back into the field, so the team keeps it and is saved with
            // it afterwards.
            teamColor = class_124.field_1068;
        }
        return teamColor;
    }

    public void setTeamColor(class_124 teamColor) {
        this.teamColor = teamColor;
    }

    public void changeTeamColor(class_124 newColor) {
        this.teamColor = newColor;
    }

    public String getName() {
        return name;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isOwner(UUID playerUuid) {
        return ownerUuid.equals(playerUuid);
    }

    public boolean isMember(UUID playerUuid) {
        return members.containsKey(playerUuid);
    }

    public boolean isInvited(String playerName) {
        return invites.contains(playerName.toLowerCase());
    }

    public void addMember(UUID playerUuid, String playerName) {
        // put replaces the name of an existing UUID, so adding a member twice updates the stored
        // name and leaves the count unchanged.
        members.put(playerUuid, playerName);
    }

    public void removeMember(UUID playerUuid) {
        members.remove(playerUuid);
    }

    public void addInvite(String playerName) {
        invites.add(playerName.toLowerCase());
    }

    public void removeInvite(String playerName) {
        invites.remove(playerName.toLowerCase());
    }

    public int getMemberCount() {
        return members.size();
    }

    public List<String> getMemberNames() {
        return new ArrayList<>(members.values());
    }

    public Collection<UUID> getMemberUuids() {
        // This is a view of the map's keys, not a copy, so calling removeMember while iterating it
        // throws ConcurrentModificationException.
        return members.keySet();
    }

    /**
     * Get all members with their UUIDs
     */
    public Map<UUID, String> getMembers() {
        return new HashMap<>(members);
    }

    public Set<String> getInvites() {
        return new HashSet<>(invites);
    }

    /**
     * Set the team name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the owner UUID
     */
    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    /**
     * Set the owner name
     */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Set the members map
     */
    public void setMembers(Map<UUID, String> members) {
        this.members = members;
    }

    /**
     * Set the invites set
     */
    public void setInvites(Set<String> invites) {
        this.invites = invites;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Team team = (Team) o;
        // Names compare case-sensitively here, so "Red" and "red" are unequal teams even though
        // TeamManager looks teams up by lowercase name.
        return Objects.equals(name, team.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "Team{" +
                "name='" + name + '\'' +
                ", ownerUuid=" + ownerUuid +
                ", memberCount=" + members.size() +
                '}';
    }
}
