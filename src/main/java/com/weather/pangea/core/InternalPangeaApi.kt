package com.weather.pangea.core

/**
 * Indicates that a declaration exists for internal use only and should not be used directly by
 * code external to a Pangea module, even though it may be `public` or `protected`.
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.TYPEALIAS
)
/**
 * Same targets and retention as ExperimentalPangeaApi, so both can mark the same declarations.
 */
annotation class InternalPangeaApi
