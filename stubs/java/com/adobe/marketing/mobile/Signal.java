// Stand-in for Adobe Experience Platform Mobile SDK 1.x Signal extension (not served by the registry).
package com.adobe.marketing.mobile;

public final class Signal {
    private Signal() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
