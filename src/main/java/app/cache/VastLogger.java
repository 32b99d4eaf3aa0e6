/*
 * Static debug and error helpers that pass a tag, a message and its format arguments to one shared
 * TaggedLogger labelled VastLog, at the matching level.
 */
package app.cache;

import io.bidmachine.iab.utils.Logger;

import app.logging.TaggedLogger;

public abstract class VastLogger {
    public static final TaggedLogger logger = new TaggedLogger("VastLog");

    public static void debug(String tag, String message, Object... args) {
        logger.log(Logger.LogLevel.debug, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        logger.log(Logger.LogLevel.error, tag, message, args);
    }
}
