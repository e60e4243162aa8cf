// Stand-in for the host (Minecraft 1.21.1): the toast corner; toasts are printed to standard output.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void addToast(SystemToast toast) {
        System.out.println("[Toast] " + toast.title.getString() + ": " + toast.message.getString());
    }
}
