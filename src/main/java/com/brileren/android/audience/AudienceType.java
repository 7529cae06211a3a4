/*
 * Audience categories; Audience persists their ordinals, so reordering them changes the meaning of
 * stored values.
 */
package com.brileren.android.audience;

public enum AudienceType {
    GENERAL,
    CHILD_DIRECTED,
}
