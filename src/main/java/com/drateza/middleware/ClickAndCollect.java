package com.drateza.middleware;

/**
 * Companion holds the single-letter codes marking click-and-collect as not available or mandatory;
 * reach it through COMPANION.
 */
public interface ClickAndCollect {
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        static final Companion INSTANCE = new Companion();
        private static String CLICK_AND_COLLECT_NOT_AVAILABLE = "X";
        private static String CLICK_AND_COLLECT_MANDATORY = "M";

        private Companion() {
        }

        public final String getCLICK_AND_COLLECT_NOT_AVAILABLE() {
            return CLICK_AND_COLLECT_NOT_AVAILABLE;
        }

        public final String getCLICK_AND_COLLECT_MANDATORY() {
            return CLICK_AND_COLLECT_MANDATORY;
        }
    }
}
