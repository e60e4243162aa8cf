// Stand-in for the host (Minecraft 1.21.1): the attribute registry with the 1.21.1 ids and base values, and the item registry.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    private static final String ATTRIBUTES = "generic.armor=0 generic.armor_toughness=0 generic.attack_damage=2"
            + " generic.attack_knockback=0 generic.attack_speed=4 generic.burning_time=1"
            + " generic.explosion_knockback_resistance=0 generic.fall_damage_multiplier=1 generic.flying_speed=0.4"
            + " generic.follow_range=32 generic.gravity=0.08 generic.jump_strength=0.42 generic.knockback_resistance=0"
            + " generic.luck=0 generic.max_absorption=0 generic.max_health=20 generic.movement_efficiency=0"
            + " generic.movement_speed=0.7 generic.oxygen_bonus=0 generic.safe_fall_distance=3 generic.scale=1"
            + " generic.step_height=0.6 generic.water_movement_efficiency=0 player.block_break_speed=1"
            + " player.block_interaction_range=4.5 player.entity_interaction_range=3 player.mining_efficiency=0"
            + " player.sneaking_speed=0.3 player.submerged_mining_speed=0.2 player.sweeping_damage_ratio=0"
            + " zombie.spawn_reinforcements=0";

    static {
        for (String entry : ATTRIBUTES.split(" ")) {
            String[] kv = entry.split("=");
            // Each attribute keeps only an id and a default value, while Minecraft's are ranged
            // attributes that clamp values to a minimum and maximum.
            ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(kv[0]),
                    new Attribute("attribute.name." + kv[0], Double.parseDouble(kv[1])));
            // English name: "generic.max_health" reads "Max health".
            String words = kv[0].substring(kv[0].indexOf('.') + 1).replace('_', ' ');
            // Minecraft reads these names from its en_us lang file, where they are title-cased, as
            // in Max Health.
            Language.add(Map.of("attribute.name." + kv[0], Character.toUpperCase(words.charAt(0)) + words.substring(1)));
        }
        Items.bootstrap();
    }
}
