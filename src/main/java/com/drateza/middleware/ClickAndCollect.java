package com.drateza.middleware;

/**
 * The single-letter codes marking click-and-collect as not available or mandatory. Companion
 * returns the same values through COMPANION.
 */
public interface ClickAndCollect {
    String CLICK_AND_COLLECT_NOT_AVAILABLE = "X";
    String CLICK_AND_COLLECT_MANDATORY = "M";
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        static final Companion INSTANCE = new Companion();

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
