// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

import java.util.LinkedHashMap;
import java.util.Map;

/** The browser process's command line: switches with optional values. */
public final class CommandLine {
    private static CommandLine instance;
    private final Map<String, String> switches = new LinkedHashMap<>();

    private CommandLine() {}

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** argv[0] is the program name; each "--name" or "--name=value" after it is a switch. */
    public static synchronized void init(String[] args) {
        instance = new CommandLine();
        for (int i = 1; args != null && i < args.length; i++) {
            String arg = args[i];
            if (!arg.startsWith("--")) continue;
            int eq = arg.indexOf('=');
            if (eq < 0) instance.switches.put(arg.substring(2), "");
            else instance.switches.put(arg.substring(2, eq), arg.substring(eq + 1));
        }
    }

    public static synchronized CommandLine getInstance() {
        if (instance == null) instance = new CommandLine();
        return instance;
    }

    public synchronized void appendSwitchWithValue(String name, String value) {
        switches.put(name, value);
    }
}
