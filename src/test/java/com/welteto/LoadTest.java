/*
 * Loads the mod for the client dist through Host and checks what it registers: five server-bound
 * and three client-bound payloads, the client TOML file, the open key, a config screen factory,
 * and config already synced to the client.
 */
package com.welteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.ScClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {
    /** Job 1: the loader builds the mod and everything it registers is in place. */
    @Test
    void loaderBuildsTheModWithItsRegistrations() {
        Host.start(null);
        assertEquals(5, PayloadRegistrar.TO_SERVER.size());
        assertEquals(3, PayloadRegistrar.TO_CLIENT.size());
        assertTrue(Files.exists(Path.of("config/welteto-client.toml")));
        assertTrue(Host.MC.keyMappings.containsKey("key.welteto.open"));
        assertTrue(ModLoader.getContainer("welteto").getCustomExtension(IConfigScreenFactory.class).isPresent());
        assertTrue(ScClientConfig.received);
        // At the default 3 points per level, 2 levels give 2 × 3 = 6 unspent points.
        Host.run("/status_codex add level 2");
        assertEquals(6, Host.stats().unspentPoints);
    }
}
