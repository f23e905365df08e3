/*
 * Holds a single process-wide mutable string, DealerAllow, in a static field.
 */
package com.selvirix.vikrant.Extra;

public class Global {
    public static String DealerAllow;
}
