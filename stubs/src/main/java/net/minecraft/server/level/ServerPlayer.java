// Stand-in for the host (Minecraft 1.21.1): a player on the server, with its permission level.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final int permissionLevel;
    /** Host: true for the player that the local client plays. */
    public boolean hasClient;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(new Level(false), name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Posts the XP event first, then adds the points and works out the vanilla level and progress. */
    public void giveExperiencePoints(int amount) {
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this));
        totalExperience = Math.max(0, totalExperience + amount);
        long left = Math.max(0, Math.round(experienceProgress * xpNeeded(experienceLevel)) + (long) amount);
        while (left >= xpNeeded(experienceLevel)) left -= xpNeeded(experienceLevel++);
        experienceProgress = (float) left / xpNeeded(experienceLevel);
    }

    /** Host: enchanting and anvils spend levels like this; the total is left as it was. */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    private static int xpNeeded(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }
}
