// Stand-in for Spigot's timings (org.spigotmc), which no registry serves: only what Item2Chat calls.
package org.spigotmc;

/** Adds up the time spent between each start and stop, for itself and its parent. */
public class CustomTimingsHandler {
    private final CustomTimingsHandler parent;
    private long start;
    private long totalNanos;

    public CustomTimingsHandler(String name, CustomTimingsHandler parent) {
        this.parent = parent;
    }

    public void startTiming() {
        start = System.nanoTime();
    }

    public void stopTiming() {
        add(System.nanoTime() - start);
    }

    private void add(long nanos) {
        totalNanos += nanos;
        if (parent != null) {
            parent.add(nanos);
        }
    }
}
