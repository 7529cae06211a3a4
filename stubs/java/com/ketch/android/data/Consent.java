// Stand-in for the Ketch SDK's consent data (com.ketch.android.data), not served by the registry.
package com.ketch.android.data;

import java.util.Map;

public class Consent {
    private final Map<String, Boolean> purposes;

    public Consent(Map<String, Boolean> purposes) {
        this.purposes = purposes;
    }

    public Map<String, Boolean> getPurposes() {
        return purposes;
    }
}
