/*
 * Memberless marker annotation, retained at runtime and documented, usable on classes, properties,
 * fields, functions, accessors and type aliases.
 */
package com.weather.pangea.core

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
annotation class ExperimentalPangeaApi
