// Stand-in for Adobe Experience Platform Mobile SDK 1.x Lifecycle extension (not served by the registry).
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
