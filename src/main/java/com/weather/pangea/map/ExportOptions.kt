package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * When exporting a [ProjectionMap], the [AutomationOptions]  can be set.
 *
 *
 * @see PangeaMap.export
 */
@ExperimentalPangeaApi
public class ExportOptions {

  /**
   * Returns the [automationOptions] value of these [ExportOptions]; `null` if [withAutomationOptions] has not been
   * called.
   */
  public var automationOptions: AutomationOptions? = null

  /**
   * Returns the [excludeDefaults] value of these [ExportOptions]; `true` if [withExcludeDefaults] has not been
   * called.
   *
   * Defaults to `true`.
   *
   * @see withExcludeDefaults
   */
  public var excludeDefaults: Boolean = true

  /**
   * Set the [AutomationOptions] to be used for automation.
   *
   * @param options the [AutomationOptions] to use.
   * @return this [ExportOptions], now using the [options].
   */
  public fun withAutomationOptions(options: AutomationOptions?): ExportOptions = apply {
    // Null returns automationOptions to its unset state.
    this.automationOptions = options
  }

  /**
   * Set whether to exclude properties with default values from the map export.
   * Defaults to `true`.
   *
   * @param exclude `false` if properties with default values should be kept in the map export.
   * @return this [ExportOptions], with the [excludeDefaults] property set.
   */
  public fun withExcludeDefaults(exclude: Boolean): ExportOptions = apply {
    // excludeDefaults starts true, while the other field here starts null. Pass false to keep
    // default-valued properties in the export.
    this.excludeDefaults = exclude
  }
}
