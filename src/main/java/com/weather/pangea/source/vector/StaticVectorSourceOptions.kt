package com.weather.pangea.source.vector

/**
 * Options used to customize StaticVectorSource instances
 */
class StaticVectorSourceOptions {
  /**
   * Null lets the source constructor generate an id.
   */
  var id: String? = null
  /**
   * With the identity default, urls appear in logs unchanged, including any tokens they carry.
   */
  var filterSecretsFromUrl: (String) -> String = { url: String -> url }

  /**
   * Sets the provided id as the id on the StaticVectorSource
   *
   * @param id the id for the resulting source, default is null and results in source
   *           with a nextId based on the implementation of StaticVectorSource
   */
  fun withId(id: String) = apply { this.id = id }

  /**
   * Sets the provided filterSecretsFromUrl lambda so that if access tokens are being used in the
   * requested url the token can be removed
   * before showing the requested url in log messages
   * or exceptions.
   *
   * @param filterSecretsFromUrl map function that provides non-secure version of String to show in logs/exceptions
   */
  fun withFilterSecretsFromUrl(filterSecretsFromUrl: (String) -> String) = apply { this.filterSecretsFromUrl = filterSecretsFromUrl }
}
