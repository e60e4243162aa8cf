package com.welteto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welteto.client.ScClientConfig;
import com.welteto.client.ScClientData;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loaderBuildsTheModAndTheClientMirrorsTheServer() {
        Host.start(null);
        assertTrue(Files.exists(Path.of("config/welteto-client.toml")));
        assertTrue(Files.exists(Path.of("config/welteto.json")));
        assertTrue(ScClientConfig.received);
        assertEquals(7, ScClientConfig.STATS.size());
        Host.run("/status_codex add level 2");
        assertEquals(6, ScClientData.STATS.unspentPoints);
    }
}
