/*
 * Registers the client config file, adds the key-mapping listener to the mod bus and makes the
 * mods-list Config button open the config editor; it needs the mod's own bus and container.
 */
package com.welteto.client;

import com.welteto.ClientConfig;

/** CLIENT-ONLY init entry: the mod-bus wiring for the client config screen and keybindings. */
public final class ScClientSetup {
    private ScClientSetup() {}

    public static void init(net.neoforged.bus.api.IEventBus modBus, net.neoforged.fml.ModContainer container) {
        container.registerConfig(net.neoforged.fml.config.ModConfig.Type.CLIENT, ClientConfig.CLIENT_SPEC, "welteto-client.toml");
        modBus.addListener(ScClient::registerKeys);
        // Mods-list "Config" button opens the config editor.
        container.registerExtensionPoint(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class,
                (c, parent) -> com.welteto.client.ui.editor.ConfigEditorScreen.open(parent));
    }
}
