package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Robolectric hosts the start as one long run; it is no test and CI doesn't run it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the MRGS backend stand-in's TLS needs the JDK's own provider
public class Session {
    @Test
    public void run() throws Exception {
        Servers.start();
        Console console = new Console();
        console.run(new java.io.BufferedReader(new java.io.InputStreamReader(System.in)));
    }
}
