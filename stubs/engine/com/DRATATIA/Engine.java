// Stand-in for the game engine's native side (the engine is absent). Each native method of the
// project ends here, by way of the shadows that the start installs, and prints what it received,
// one line each; the lines are also kept so that a caller can read them back.
package com.DRATATIA;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    private static final List<String> s_received = new ArrayList<>();

    private Engine() {}

    public static synchronized void receive(String method, Object... args) {
        StringBuilder line = new StringBuilder("native ").append(method);
        for (Object arg : args) line.append(' ').append(arg);
        s_received.add(line.toString());
        System.out.println(line);
    }

    /** Every line received so far, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<>(s_received);
    }

    public static synchronized void clear() {
        s_received.clear();
    }
}
