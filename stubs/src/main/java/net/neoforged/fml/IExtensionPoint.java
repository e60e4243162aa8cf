// Stand-in for the host (FML / NeoForge 21.1): marker for what a mod hands to the host through its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
