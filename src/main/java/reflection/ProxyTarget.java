package reflection;

/**
 * An object whose methods a reflective proxy forwards to.
 */
public class ProxyTarget {
}
