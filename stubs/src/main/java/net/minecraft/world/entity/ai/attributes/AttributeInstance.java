// Stand-in for the host (Minecraft 1.21.1): one entity's attribute: base value plus its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.baseValue = attribute.value().getDefaultValue();
    }

    public void setBaseValue(double value) { baseValue = value; }

    public void removeModifier(ResourceLocation id) { modifiers.remove(id); }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }

    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

    /** Base plus every ADD_VALUE modifier. */
    public double getValue() {
        // The sum is not clamped here; the real instance clamps it to a ranged attribute's bounds.
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }
}
