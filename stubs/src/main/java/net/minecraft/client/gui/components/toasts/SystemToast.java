// Stand-in for the host (Minecraft 1.21.1): a title and message toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    final Component title;
    final Component message;

    private SystemToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    /**
     * The id is ignored and a toast is always added; Minecraft updates a shown toast with that id
     * instead.
     */
    public static void addOrUpdate(ToastComponent toasts, SystemToastId id, Component title, Component message) {
        toasts.addToast(new SystemToast(title, message));
    }

    public static class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
    }
}
