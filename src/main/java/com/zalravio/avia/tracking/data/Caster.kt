package com.zalravio.avia.tracking.data

/**
 * Interface used for any class that needs to cast any object to a [DataType]
 */
interface Caster {

    /**
     * Casts the [value] to the [dataType]. Throws exception if the cast to [dataType] is not supported
     */
    fun cast(value: Any?, dataType: DataType): Any? {
        // ARRAY and MAP reach the else branch and throw IllegalArgumentException.
        return when (dataType) {
            // Any nonzero number gives true; strings give true only for "true" ignoring case;
            // other types give null.
            DataType.BOOLEAN -> castToBoolean(value)
            // Fractions are truncated, so 3.9 gives 3, while the string "3.9" gives null because
            // it is not an integer literal.
            DataType.INT -> castToInt(value)
            DataType.LONG -> castToLong(value)
            DataType.FLOAT -> castToFloat(value)
            DataType.DOUBLE -> castToDouble(value)
            // Only Boolean, Number and String are converted; lists, maps and null give null.
            DataType.STRING -> castToString(value)
            else -> throw IllegalArgumentException("Cannot cast to: $dataType")
        }
    }

    /**
     * Casts the [value] to a [Boolean]
     */
    fun castToBoolean(value: Any?): Boolean? =
        when (value) {
            is Boolean -> value
            is Int -> value != 0
            is Long -> value != 0L
            is Float -> value != 0f
            is Double -> value != 0.0
            is String -> value.toBoolean()
            else -> null
        }

    /**
     * Casts the [value] to an [Int]
     */
    fun castToInt(value: Any?): Int? =
        when (value) {
            is Boolean -> if (value) 1 else 0
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }

    /**
     * Casts the [value] to a [Long]
     */
    fun castToLong(value: Any?): Long? =
        when (value) {
            is Boolean -> if (value) 1L else 0L
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }

    /**
     * Casts the [value] to a [Float]
     */
    fun castToFloat(value: Any?): Float? =
        when (value) {
            is Boolean -> if (value) 1f else 0f
            is Number -> value.toFloat()
            is String -> value.toFloatOrNull()
            else -> null
        }

    /**
     * Casts the [value] to a [Double]
     */
    fun castToDouble(value: Any?): Double? =
        when (value) {
            is Boolean -> if (value) 1.0 else 0.0
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }

    /**
     * Casts the [value] to a [String]
     */
    fun castToString(value: Any?): String? =
        when (value) {
            is Boolean,
            is Number,
            is String -> value.toString()
            else -> null
        }
}
