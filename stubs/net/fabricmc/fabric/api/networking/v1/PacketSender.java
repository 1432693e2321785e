// Stand-in for Fabric API's PacketSender, handed to the JOIN listeners; nothing here sends with it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
