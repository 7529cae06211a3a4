package com.obrirel.apps.caldelin.utils

// Tab menu buttons
enum class AppTabs {
    /**
     * The declaration order sets the ordinals 0–3, so reordering changes any ordinal-based use.
     */
    News,
    Shows,
    Live,
    More;
}
