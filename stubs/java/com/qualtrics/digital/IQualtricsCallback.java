// Stand-in for the Qualtrics digital SDK (com.qualtrics.digital, not served by the registry).
package com.qualtrics.digital;

public interface IQualtricsCallback {
    void run(TargetingResult targetingResult);
}
