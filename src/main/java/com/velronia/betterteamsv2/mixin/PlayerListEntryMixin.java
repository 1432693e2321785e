package com.velronia.betterteamsv2.mixin;

import com.velronia.betterteamsv2.Betterteamsv2;
import com.velronia.betterteamsv2.ComplexTabListManager;

import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2703.class_2705.class)
public class PlayerListEntryMixin {

    /**
     * Runs at RETURN, so the original value is built first and then replaced. setReturnValue only
     * works because cancellable is true.
     */
    @Inject(method = "displayName", at = @At("RETURN"), cancellable = true)
    private void onDisplayName(CallbackInfoReturnable<class_2561> cir) {
        // Hole den Eintrag aus dem Kontext
        class_2703.class_2705 entry = (class_2703.class_2705) (Object) this;

        class_3222 player = findPlayerFromEntry(entry);

        // With no matched player, the value from the original method is returned unchanged.
        if (player != null) {
            // Verwende ComplexTabListManager um den Tab-Listen-Namen zu formatieren
            class_2561 formattedText = ComplexTabListManager.formatPlayerForTabList(player);
            cir.setReturnValue(formattedText);
        }
    }

    // Hilfsmethode um Spieler aus Entry zu finden: der online Spieler mit der UUID des Profils, sonst null
    private class_3222 findPlayerFromEntry(class_2703.class_2705 entry) {
        MinecraftServer server = Betterteamsv2.getServer();
        return server == null ? null : server.method_3760().method_14602(entry.profile().getId());
    }
}
