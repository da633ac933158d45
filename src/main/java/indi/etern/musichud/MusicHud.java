/*
 * Holds one static helper that returns an SLF4J logger for a class; it cannot be instantiated.
 */
package indi.etern.musichud;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MusicHud {
    private MusicHud() {}

    public static Logger getLogger(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }
}
