/*
 * Only holds a shared static Logger for other code to use.
 */
package app.review;

import logging.Logger;

public abstract class VerificationUtils {
     public static final Logger LOG = new Logger("PhoneskyVerificationUtils");
}
