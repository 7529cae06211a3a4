// Stand-in for the Ketch SDK's configuration data (com.ketch.android.data), not served by the registry.
package com.ketch.android.data;

public class KetchConfig {
}
