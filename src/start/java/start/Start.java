package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: Robolectric builds the launcher activity from the manifest and runs its
 * create/start/resume, then the engine stand-in reads commands from standard input (see Console).
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> {
            System.err.println(failure.getMessage());
            System.err.println(failure.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
