// Stand-in for Adobe Experience Platform Mobile SDK 1.x (not served by the registry).
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    public InvalidInitException() {
        super("Invalid initialization");
    }
}
