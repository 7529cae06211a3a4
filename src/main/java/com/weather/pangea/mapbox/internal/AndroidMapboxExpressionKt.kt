/*
 * Wraps Mapbox style expression builders in short top-level functions so layer code can assemble
 * filters, interpolations and data-driven values. Most functions forward directly to the matching
 * Expression operator. The exceptions are `match` and `switchCase`, which flatten lists of pairs
 * into the flat argument arrays those operators take, and `expressionFromJsonOrNull`, which turns
 * a parse failure into null.
 */
package com.weather.pangea.mapbox.internal

import androidx.annotation.VisibleForTesting
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.generated.Expression

@VisibleForTesting
fun get(attributeName: String) = Expression.get(attributeName)

@VisibleForTesting
fun Expression.get(index: Int) = Expression.at(Expression.literal(index.toLong()), this)

@VisibleForTesting
fun Double.toLiteral() = literal(this)

@VisibleForTesting
fun String.toLiteral() = literal(this)

@VisibleForTesting
fun Boolean.toLiteral() = literal(this)

@VisibleForTesting
internal fun List<String>.stringsToLiteral() = literal(this)

@VisibleForTesting
internal fun List<Double>.doublesToLiteral() = literal(this)

@VisibleForTesting
fun product(vararg expressions: Expression) = Expression.product(*expressions)

@VisibleForTesting
fun all(
    vararg expressions: Expression,
) = Expression.all(*expressions)

@VisibleForTesting
fun Expression.not() = Expression.not(this)

@VisibleForTesting
fun has(propertyName: String) = Expression.has(propertyName)

@VisibleForTesting
fun eq(propertyName: String, value2: String) =
    Expression.eq(get(propertyName), value2.toLiteral())

@VisibleForTesting
fun eq(value1: Expression, value2: Expression) =
    Expression.eq(value1, value2)

@VisibleForTesting
fun lt(value1: Expression, value2: Expression) =
    Expression.lt(value1, value2)

@VisibleForTesting
fun linear() = Expression.linear()

@VisibleForTesting
fun zoom() = Expression.zoom()

@VisibleForTesting
fun heatmapDensity() = Expression.heatmapDensity()

// Match and switch case
@VisibleForTesting
fun match(
    input: Expression,
    defaultValue: Expression,
    matches: List<Pair<String, Expression>>
): Expression {
    // The argument order is input, then label/output pairs, then the default last; matches [("a",
    // x), ("b", y)] give [input, "a", x, "b", y, default], and an empty list gives just [input,
    // default].
    val expressions = mutableListOf(input)
    matches.forEach { match ->
        expressions.addAll(listOf(match.first.toLiteral(), match.second))
    }
    expressions.add(defaultValue)
    return Expression.match(*expressions.toTypedArray())
}

@VisibleForTesting
fun switchCase(
    cases: List<Pair<Expression, Expression>>,
    defaultValue: Expression
): Expression {
    // Condition/output pairs are laid out in list order with the fallback last, so earlier cases
    // are listed before later ones.
    val expressions = mutableListOf<Expression>()
    cases.forEach { case ->
        expressions.addAll(listOf(case.first, case.second))
    }
    expressions.add(defaultValue)
    return Expression.switchCase(*expressions.toTypedArray())
}

internal fun expressionFromJsonOrNull(operator: String, json: String) =
    try {
        // Any exception raised while parsing the raw JSON yields null instead of propagating.
        Expression.fromRaw(json)
    } catch (e: Exception) {
        null
    }
