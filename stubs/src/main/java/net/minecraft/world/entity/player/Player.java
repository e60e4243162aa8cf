// Stand-in for the host (Minecraft 1.21.1): a player with vanilla experience and data attachments.
package net.minecraft.world.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Player extends LivingEntity {
    public int totalExperience;
    public int experienceLevel;
    public float experienceProgress;
    /** Host: the attachments made so far, by type. */
    public final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public Player(Level level, String name) {
        super(level, name, 20);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::create);
    }
}
