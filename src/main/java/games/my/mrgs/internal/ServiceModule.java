/*
 * Contract for pluggable service modules: a name, a version string, and an init that takes the
 * service, its parameters and two maps and returns a boolean.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

public interface ServiceModule {
    String getName();

    String getVersionString();

    boolean init(MRGService service, MRGServiceParams params, Map map, Map map2);
}
