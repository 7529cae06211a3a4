// Stand-in for the Ketch SDK's experience type (com.ketch.android.data), not served by the registry.
package com.ketch.android.data;

public enum WillShowExperienceType { ConsentExperience, PreferenceExperience }
