// Stand-in for the Ketch SDK's dismiss status (com.ketch.android.data), not served by the registry.
package com.ketch.android.data;

public enum HideExperienceStatus { SetConsent, InvokeRight, Close, WillNotShow, None }
