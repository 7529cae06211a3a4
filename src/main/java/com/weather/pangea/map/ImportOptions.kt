package com.weather.pangea.map

import com.weather.pangea.core.ExperimentalPangeaApi

/**
 * When importing a [ProjectionMap], extra options can be configured to
 * modify or customize the properties that are imported.
 */
@ExperimentalPangeaApi
@Suppress("unused")
public class ImportOptions {
  /**
   * Returns the [automation] value of these [ImportOptions]; `null` if [withAutomation] has not been
   * called.
   */
  public var automation: AutomationOptions? = null

  /**
   * Set the [AutomationOptions] to be used for automation.
   *
   * @param automation the [AutomationOptions] to use.
   * @return this [ImportOptions], now using the [automation].
   */
  public fun withAutomation(automation: AutomationOptions?): ImportOptions = apply {
    // The same AutomationOptions instance is held, not copied, so later changes to it still apply.
    // Null returns automation to unset.
    this.automation = automation
  }
}
