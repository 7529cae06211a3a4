// Stand-in for the Mapbox Maps SDK style extension (not served): a style expression, kept as its JSON array form.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.bindgen.Value
import org.json.JSONArray
import org.json.JSONObject

/**
 * An operator expression holds `[operator, arguments...]` as a list of [Value]s; a literal holds the
 * literal value itself.
 */
open class Expression : Value {

    private val literalValue: Boolean

    constructor(contents: List<Value>) : super(contents, true) {
        literalValue = false
    }

    private constructor(value: Value) : super(value.contents, true) {
        literalValue = true
    }

    /** True when this expression is a literal rather than an operator expression. */
    fun isLiteral(): Boolean = literalValue

    /** The operator name, or null for a literal. */
    val operator: String?
        get() = ((contents as? List<*>)?.firstOrNull() as? Value)?.contents as? String

    /** Collects an operator and its arguments. */
    open class ExpressionBuilder(private val operator: String) {
        protected val arguments = mutableListOf<Expression>()

        /**
         * This builder has only addArgument and the scalar literal helpers. The library's builders
         * have a function for each operator, and its InterpolatorBuilder also adds interpolation
         * types and stops; none of these exist here.
         */
        fun addArgument(expression: Expression): ExpressionBuilder {
            arguments.add(expression)
            return this
        }

        fun literal(value: Double): ExpressionBuilder = addArgument(Companion.literal(value))
        fun literal(value: Long): ExpressionBuilder = addArgument(Companion.literal(value))
        fun literal(value: String): ExpressionBuilder = addArgument(Companion.literal(value))
        fun literal(value: Boolean): ExpressionBuilder = addArgument(Companion.literal(value))

        open fun build(): Expression = Expression(listOf<Value>(Value(operator)) + arguments)
    }

    /** Builds `interpolate` and similar expressions. */
    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator)

    companion object {
        private fun op(operator: String, vararg arguments: Expression): Expression =
            Expression(listOf<Value>(Value(operator)) + arguments)

        @JvmStatic fun literal(value: Double): Expression = Expression(Value(value))
        @JvmStatic fun literal(value: Long): Expression = Expression(Value(value))
        @JvmStatic fun literal(value: String): Expression = Expression(Value(value))
        @JvmStatic fun literal(value: Boolean): Expression = Expression(Value(value))
        @JvmStatic fun literal(value: List<Any>): Expression = op("literal", Expression(Value.fromObject(value)))
        @JvmStatic fun literal(value: HashMap<String, Any>): Expression = op("literal", Expression(Value.fromObject(value)))

        @JvmStatic fun get(attributeName: String): Expression = op("get", literal(attributeName))
        @JvmStatic fun get(key: Expression, obj: Expression): Expression = op("get", key, obj)
        @JvmStatic fun at(index: Expression, array: Expression): Expression = op("at", index, array)
        @JvmStatic fun product(vararg expressions: Expression): Expression = op("*", *expressions)
        @JvmStatic fun all(vararg expressions: Expression): Expression = op("all", *expressions)
        @JvmStatic fun any(vararg expressions: Expression): Expression = op("any", *expressions)
        @JvmStatic fun not(expression: Expression): Expression = op("!", expression)
        @JvmStatic fun has(propertyName: String): Expression = op("has", literal(propertyName))
        @JvmStatic fun eq(value1: Expression, value2: Expression): Expression = op("==", value1, value2)
        @JvmStatic fun lt(value1: Expression, value2: Expression): Expression = op("<", value1, value2)
        @JvmStatic fun linear(): Expression = op("linear")
        @JvmStatic fun zoom(): Expression = op("zoom")
        @JvmStatic fun heatmapDensity(): Expression = op("heatmap-density")
        @JvmStatic fun match(vararg expressions: Expression): Expression = op("match", *expressions)
        @JvmStatic fun switchCase(vararg expressions: Expression): Expression = op("case", *expressions)
        @JvmStatic fun color(color: Int): Expression = literal(
            "rgba(${(color shr 16) and 0xFF}, ${(color shr 8) and 0xFF}, ${color and 0xFF}, ${((color ushr 24) and 0xFF) / 255.0})"
        )

        /** Parses an expression from its JSON form; throws when the JSON is not a valid expression. */
        @JvmStatic
        fun fromRaw(expression: String): Expression {
            val trimmed = expression.trim()
            return if (trimmed.startsWith("[")) {
                fromJson(JSONArray(trimmed))
            } else {
                Expression(Value.fromObject(JSONArray("[$trimmed]").get(0).toPlain()))
            }
        }

        private fun fromJson(array: JSONArray): Expression {
            require(array.length() > 0 && array.get(0) is String) { "Expression must start with an operator: $array" }
            val values = mutableListOf<Value>(Value(array.getString(0)))
            for (i in 1 until array.length()) {
                val item = array.get(i)
                values += if (item is JSONArray && item.length() > 0 && item.get(0) is String) {
                    fromJson(item)
                } else {
                    Expression(Value.fromObject(item.toPlain()))
                }
            }
            return Expression(values)
        }

        private fun Any?.toPlain(): Any? = when (this) {
            null, JSONObject.NULL -> null
            is JSONArray -> (0 until length()).map { get(it).toPlain() }
            is JSONObject -> keys().asSequence().associateWith { get(it).toPlain() }
            else -> this
        }
    }
}
