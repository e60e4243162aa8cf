/*
 * Registers a per-player attachment holding PlayerStats, saved through its codec and carried over
 * to the respawned player on death, and offers a lookup that returns the live stored object for
 * callers to read or change.
 */
package com.welteto.data;

import com.welteto.WelteTo;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ScAttachments {
    private ScAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, WelteTo.MODID);

    /**
     * A player without saved data starts from the no-argument PlayerStats constructor, so level,
     * xp and points begin at zero with empty maps.
     */
    public static final Supplier<AttachmentType<PlayerStats>> STATS =
            TYPES.register("player_stats", () -> AttachmentType.builder(PlayerStats::new)
                    .serialize(PlayerStats.CODEC)
                    .copyOnDeath()   // progression survives death
                    .build());

    /** Returns the player's stats attachment. */
    public static PlayerStats get(Player p) {
        // getData creates and attaches the default when absent, so this never returns null.
        return p.getData(STATS.get());
    }
}
