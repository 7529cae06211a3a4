// Stand-in for Adobe Experience Platform Mobile SDK 1.x UserProfile extension (not served by the registry).
package com.adobe.marketing.mobile;

public final class UserProfile {
    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
    }
}
