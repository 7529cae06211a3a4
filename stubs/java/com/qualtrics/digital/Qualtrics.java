// Stand-in for the Qualtrics digital SDK (com.qualtrics.digital, not served by the registry): a
// survey service with no intercept configured, so targeting never passes and nothing is shown.
package com.qualtrics.digital;

import android.app.Activity;
import android.content.Context;

public class Qualtrics {
    private static final Qualtrics INSTANCE = new Qualtrics();

    public final Properties properties = new Properties();

    public static Qualtrics instance() {
        return INSTANCE;
    }

    public void initialize(String brandId, String projectId, String interceptId, Context context) {
    }

    public void registerViewVisit(String viewName) {
    }

    public void evaluateTargetingLogic(IQualtricsCallback callback) {
        if (callback != null) callback.run(new TargetingResult(false));
    }

    public boolean display(Context context) {
        return false;
    }
}
