// Stand-in for the Qualtrics digital SDK (com.qualtrics.digital, not served by the registry).
package com.qualtrics.digital;

public class TargetingResult {
    private final boolean passed;

    public TargetingResult(boolean passed) {
        this.passed = passed;
    }

    public boolean passed() {
        return passed;
    }
}
