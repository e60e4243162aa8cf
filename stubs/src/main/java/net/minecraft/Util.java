// Stand-in for the host (Minecraft 1.21.1): the platform (a file manager is a host program, so paths are printed) and the worker pool.
package net.minecraft;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    private Util() {}

    public static ExecutorService backgroundExecutor() { return BACKGROUND; }

    public static OS getPlatform() { return OS.LINUX; }

    public enum OS {
        LINUX;

        public void openPath(Path path) { System.out.println("Open path: " + path); }
    }
}
