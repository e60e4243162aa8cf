package com.welteto.xp;

import com.welteto.Config;
import com.welteto.data.PlayerStats;
import com.welteto.data.ScAttachments;
import com.welteto.logic.LevelCurve;
import com.welteto.network.ScServerHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/** Grants XP on mob kill, scaled by the killed mob's max health, and auto-levels in vanilla XP mode. */
public final class XpEvents {
    private XpEvents() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (victim instanceof ServerPlayer) return;

        Entity attacker = event.getSource().getEntity();
        if (attacker instanceof ServerPlayer killer) {
            // In vanilla XP mode levels are bought with vanilla XP instead; only custom-XP mode awards XP here.
            if (Config.vanillaXpMode()) return;

            double gained = victim.getMaxHealth() * Config.xpPerMobMaxHealth;
            if (gained <= 0) return;

            PlayerStats s = ScAttachments.get(killer);
            LevelCurve.Result r = LevelCurve.applyXp(s.level, s.xp, gained,
                    Config.xpBase, Config.xpGrowth, Config.pointsPerLevel, Config.maxLevel);
            s.level = r.level();
            s.xp = r.xp();
            s.unspentPoints += r.gainedPoints();
            ScServerHandler.syncTo(killer);
        }
    }

    /**
     * Auto-level up whenever vanilla XP changes, when autoLevelUp is on. Deferred to the server
     * thread instead of running inside the XP event.
     */
    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        if (!Config.vanillaXpMode() || !Config.autoLevelUp) return;
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.server.execute(() -> LevelUpService.levelUpAsFarAsPossible(sp));
        }
    }
}
