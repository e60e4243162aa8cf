// Stand-in for the host (FML / NeoForge 21.1): the kinds of mod config file.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { CLIENT, COMMON, SERVER }
}
