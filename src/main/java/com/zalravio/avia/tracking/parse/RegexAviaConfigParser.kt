package com.zalravio.avia.tracking.parse

import com.zalravio.avia.tracking.data.DataSource
import com.zalravio.avia.tracking.data.DataType

/**
 * Parser used to evaluate configuration expressions
 * It works by evaluating different types of expressions and evaluating the result
 *
 * Evaluates expressions like:
 *   - variables - {source.key}
 *   - selector "|" or "||" - {source.key1} | "value" -> returns the variable's value if it is not null, otherwise the other expression
 *   - ternary operator "?" ":" - {source.key1} && {source.key2} ? {source.key3} : {source.key4}
 *   - conditions combined with "&&" or "||" - {one.yes} || {one.no}
 */
internal object RegexAviaConfigParser : AviaConfigParser() {
    /**
     * The greedy condition group splits at the last " ? " that has a " : " after it; operators
     * need surrounding spaces.
     */
    private val ternaryRegex = Regex("^(.+) \\? (.*?) : (.*?)$")
    /**
     * The lazy first group splits at the first " | " or " || ". Since the ternary is tried first,
     * a bare "{a.x} || {b.y}" here is a selector, not a boolean or.
     */
    private val selectorRegex = Regex("^(.+?) (?:\\||\\|\\|) (.+?)$")
    /**
     * The lazy first group splits at the first operator, so "a && b || c" evaluates as a && (b ||
     * c).
     */
    private val boolOpRegex = Regex("^(.+?) (&&|\\|\\|) (.+?)$")
    /**
     * Matches {source.key}; the key may be dotted, as in {s.a.b}.
     */
    private const val varRegexString = "\\{(\\w+)\\.(\\w+(?:\\.\\w+)*?)\\}"
    private val varRegex = Regex(varRegexString)
    /**
     * Anchored so ARRAY and MAP only accept an expression that is exactly one variable.
     */
    private val singleVarRegex = Regex("^$varRegexString$")

    override fun eval(
        expression: String,
        dataSources: Map<String, DataSource>,
        dataType: DataType,
        defaultDataSourceValue: String?
    ): Any? {
        // Get the outermost ternary operator expression and evaluates it
        ternaryRegex.find(expression)?.run {
            val condition = groupValues[1]
            val dataExp1 = groupValues[2]
            val dataExp2 = groupValues[3]
            return if (evaluateCondition(condition, dataSources)) {
                evaluateExpression(dataExp1, dataSources, dataType, defaultDataSourceValue)
            } else {
                evaluateExpression(dataExp2, dataSources, dataType, defaultDataSourceValue)
            }
        }

        // Get the outermost selector and evaluates the first (returns the first not null)
        selectorRegex.find(expression)?.run {
            val varExpr = groupValues[1]
            val defaultStatic = groupValues[2]
            // Only the first variable in the left part is read, and its value is returned as
            // stored, without casting to dataType.
            varRegex.find(varExpr)?.run {
                dataSources[groupValues[1]]?.get(groupValues[2])?.run {
                    return this
                }
                // An unknown source or null value falls through to the right-hand expression.
                return evaluateExpression(defaultStatic, dataSources, dataType, defaultDataSourceValue)
            }
            // With no variable on the left, the left part is evaluated and the right part is
            // ignored.
            return evaluateExpression(varExpr, dataSources, dataType, defaultDataSourceValue)
        }
        return evaluateExpression(expression, dataSources, dataType, defaultDataSourceValue)
    }

    /**
     * Evaluates the condition
     */
    private fun evaluateCondition(condition: String, sources: Map<String, DataSource>): Boolean {
        // Check if the current expression is a condition or more to evaluate it
        boolOpRegex.find(condition)?.run {
            val operation = groupValues[2]
            return if (operation == "&&") {
                evaluateCondition(groupValues[1], sources) && evaluateCondition(groupValues[3], sources)
            } else {
                evaluateCondition(groupValues[1], sources) || evaluateCondition(groupValues[3], sources)
            }
        }
        varRegex.find(condition)?.run {
            val source = sources[groupValues[1]]
            val key = groupValues[2]
            // Only Boolean true or the string "true" ignoring case count as true; missing values
            // and numbers are false.
            return when (val result = source?.get(key)) {
                is Boolean -> result
                is String -> result.equals("true", true)
                else -> false
            }
        }
        // DefaultParser catches this and returns null.
        throw AviaConfigParserException("invalid condition: '$condition'")
    }

    /**
     * Validates and evaluates the expression
     */
    private fun evaluateExpression(
        expression: String,
        dataSources: Map<String, DataSource>,
        dataType: DataType,
        defaultDataSourceValue: String?
    ): Any? {
        var result = expression
        var value: Any? = null
        // Check the data type and return the value if needed
        when (dataType) {
            DataType.ARRAY -> {
                // Find array and return the array found
                singleVarRegex.find(expression)?.run {
                    dataSources[groupValues[1]]?.get(groupValues[2])?.let {
                        // A single non-list value is wrapped in a one-element list; a missing
                        // value leaves null.
                        value = if (it is List<*>) {
                            it
                        } else {
                            listOf(it)
                        }
                    }
                }
            }
            DataType.MAP -> {
                // Find map and return the map found
                singleVarRegex.find(expression)?.run {
                    dataSources[groupValues[1]]?.get(groupValues[2])?.let {
                        value = if (it is Map<*, *>) {
                            it
                        } else {
                            // A non-map value is keyed by its key path: {s.a.b} holding 5 gives
                            // {"a.b": 5}.
                            mapOf(groupValues[2] to it)
                        }
                    }
                }
            }
            else -> {
                if (expression.isEmpty()) {
                    // An empty expression casts "", giving "" for STRING, false for BOOLEAN and
                    // null for numeric types.
                    return cast("", dataType)
                }
                // Replace variables with found values and cast it into the type of data
                varRegex.findAll(expression).distinctBy { it.value }.forEach {
                    val source = dataSources[it.groupValues[1]]
                    val key = it.groupValues[2]
                    // Variables of unknown sources are left as they are; missing keys use the default value
                    if (source != null) {
                        if (source.contains(key)) {
                            result = result.replace(
                                oldValue = it.value,
                                newValue = cast(source.get(key) ?: "", dataType).toString()
                            )
                        } else {
                            // A missing key is replaced with defaultDataSourceValue, or removed
                            // when that is null.
                            result = result.replace(it.value, defaultDataSourceValue ?: "")
                        }
                    }
                }
                // If there's no variables, use the static value and cast it to dataType
                if (result.isNotEmpty()) {
                    value = cast(result, dataType)
                }
            }
        }
        return value
    }
}
