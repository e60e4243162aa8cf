package com.welteto;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side display options (local-only: this doesn't affect gameplay). */
public final class ClientConfig {

    public static final ModConfigSpec CLIENT_SPEC;

    private static final ModConfigSpec.IntValue UI_STYLE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        UI_STYLE = b
                .comment("Which Status Codex UI to show.",
                        "0 = default (Tensura style panel)",
                        "1 = Minecraft style (book)")
                .defineInRange("uiStyle", 0, 0, 1);
        CLIENT_SPEC = b.build();
    }

    private ClientConfig() {}

    /** 0 = default, 1 = Minecraft style; any other stored value falls back to 0. */
    public static int uiStyle() {
        int v = UI_STYLE.get();
        return (v == 0 || v == 1) ? v : 0;
    }
}
