// Stand-in for Fabric API's FabricClientCommandSource: the source of a command typed on the client.
package net.fabricmc.fabric.api.client.command.v2;

public class FabricClientCommandSource {
}
