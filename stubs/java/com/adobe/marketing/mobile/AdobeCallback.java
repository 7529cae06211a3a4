// Stand-in for Adobe Experience Platform Mobile SDK 1.x (com.adobe.marketing.mobile, not served by
// the registry).
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
