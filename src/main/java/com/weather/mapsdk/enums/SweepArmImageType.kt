/*
 * Maps each sweep arm color to the drawable resource ID that holds its image.
 */
package com.weather.mapsdk.enums

import androidx.annotation.DrawableRes
import com.weather.mapsdk.R

public enum class SweepArmImageType(@DrawableRes public val resourceId: Int) {
    WHITE(R.drawable.local_radar_sweep_arm_white),
    BLUE(R.drawable.local_radar_sweep_arm_blue),
    PINK(R.drawable.local_radar_sweep_arm_pink)
}
