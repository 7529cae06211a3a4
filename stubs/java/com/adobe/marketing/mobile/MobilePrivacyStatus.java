// Stand-in for Adobe Experience Platform Mobile SDK 1.x (not served by the registry).
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus { OPT_IN, OPT_OUT, UNKNOWN }
