// Stand-in for the host (FML / NeoForge 21.1): the side the loader runs on (set by ModLoader.load).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist dist;
}
