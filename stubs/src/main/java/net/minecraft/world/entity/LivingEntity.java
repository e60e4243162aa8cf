// Stand-in for the host (Minecraft 1.21.1): an entity with attributes; its max health is its max-health attribute.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private static final Holder<Attribute> MAX_HEALTH = BuiltInRegistries.ATTRIBUTE.getHolder(
            ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.withDefaultNamespace("generic.max_health"))).orElseThrow();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public LivingEntity(Level level, String name, double maxHealth) {
        super(level, name);
        getAttribute(MAX_HEALTH).setBaseValue(maxHealth);
    }

    /**
     * Makes an instance on first request for any attribute, while the real entity returns null for
     * one its type lacks.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    public float getMaxHealth() { return (float) getAttribute(MAX_HEALTH).getValue(); }
}
