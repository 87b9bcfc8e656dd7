// Stand-in for the author's shared logger.
package com.miteza.ash_of_sin_lib.log;

import java.util.function.*;

import org.slf4j.*;

public final class DebugLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("ash_of_sin");
    private static Supplier<Boolean> enabled = () -> false;

    public static void addEnabledSupplier(Supplier<Boolean> supplier) { enabled = supplier; }
    public static void warn(String message, Object... args) { LOGGER.warn(message, args); }
    public static void error(String message, Object... args) { LOGGER.error(message, args); }
    public static void info(String message, Object... args) { if (enabled.get()) LOGGER.info(message, args); }
}
