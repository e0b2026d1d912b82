package org.chromium.base;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Chromium command line that Crosswalk reads its switches from. It keeps the
 * switches; the platform web view that stands in for Crosswalk reads none of them.
 */
public class CommandLine {

    private static List<String> switches;

    public static boolean isInitialized() {
        return switches != null;
    }

    public static void init(String[] args) {
        switches = Arrays.asList(args);
    }
}
