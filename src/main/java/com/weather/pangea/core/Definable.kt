/*
 * Holds a value that may be undefined, with a flag tracking which. Instances come from the
 * secondary constructors, map and flatMap, and the undefined results of map and flatMap reuse the
 * shared undefinedInstance.
 */
package com.weather.pangea.core

/**
 * A class used for values that may not be defined.
 * May be created by:
 *   val sNow = Definable(3)
 *   val sLater: Definable<Int> = Definable()
 *
 */
class Definable<out TypeT>(
    val undefined: Boolean,
    val value: TypeT
) {

  val defined: Boolean
    get() = !undefined

  /**
   * The check throws IllegalStateException when undefined, so callers wanting no exception read
   * value or use getOrDefault instead.
   */
  fun get(): TypeT {
    check(defined) { "Cannot get undefined value" }
    return value
  }

  constructor(value: TypeT) :
      this(undefined = false, value = value)

  /**
   * Stores null cast to TypeT, so value on an undefined instance is null even when TypeT is
   * non-null.
   */
  @Suppress("UNCHECKED_CAST")
  constructor() :
      this(undefined = true, value = null as TypeT)

  @Suppress("UNCHECKED_CAST")
  fun <OutputT> map(mapper: (TypeT) -> OutputT): Definable<OutputT> =
      if (undefined) undefinedInstance as Definable<OutputT>
      else definedOf(mapper(value))

  @Suppress("UNCHECKED_CAST")
  fun <OutputT> flatMap(mapper: (TypeT) -> Definable<OutputT>): Definable<OutputT> =
      if (undefined) undefinedInstance as Definable<OutputT>
      else mapper(value)

  override fun toString(): String =
      "Definable(undefined=$undefined, value=$value)"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as Definable<*>

    if (undefined != other.undefined) return false
    if (value != other.value) return false

    return true
  }

  /**
   * Hashes the same two fields that equals compares, so equal instances get equal hashes; a null
   * value contributes 0.
   */
  override fun hashCode(): Int {
    var result = undefined.hashCode()
    result = 31 * result + (value?.hashCode() ?: 0)
    return result
  }

}
