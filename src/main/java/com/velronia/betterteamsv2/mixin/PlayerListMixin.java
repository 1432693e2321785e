/*
 * Replaces a player's tab-list name with their team name in brackets, in the team's color,
 * followed by the plain profile name. Team membership is looked up by the player's UUID through
 * the mod's TeamManager, and players without a team keep the usual name.
 */
package com.velronia.betterteamsv2.mixin;

import com.velronia.betterteamsv2.Betterteamsv2;
import com.velronia.betterteamsv2.Team;
import com.velronia.betterteamsv2.TeamManager;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public class PlayerListMixin {

    /**
     * Setting a return value from a HEAD injection cancels the method, so the usual name is never
     * built for team members.
     */
    @Inject(method = "getPlayerListName", at = @At("HEAD"), cancellable = true)
    private void onGetPlayerListName(CallbackInfoReturnable<class_2561> cir) {
        class_3222 player = (class_3222)(Object)this;
        TeamManager teamManager = Betterteamsv2.getInstance().getTeamManager();
        Team playerTeam = teamManager.getPlayerTeam(player.method_5667());

        if (playerTeam != null) {
            String plainName = player.method_7334().getName();

            class_124 teamColor = playerTeam.getTeamColor();

            // A team without a color still gets a name, using the fallback color and a logged
            // warning.
            if (teamColor == null) {
                teamColor = class_124.field_1068;
                Betterteamsv2.LOGGER.warn("Team {} hat keine Farbe! Verwende Standard (WHITE).", playerTeam.getName());
            }

            // Teamname in Teamfarbe
            class_2561 formattedName = class_2561.method_43470("[" + playerTeam.getName() + "] ")
                    .method_27692(teamColor)
                    .method_10852(class_2561.method_43470(plainName));

            // For team "Red" and player "Alex" this yields "[Red] Alex".
            cir.setReturnValue(formattedName);
        }
    }
}
