/*
 * Lists requestable value types, each identified by a lowercase name.
 */
package com.zalravio.avia.tracking.data

/**
 * Represents the type of data
 */
enum class DataType(val type: String) {
    BOOLEAN("boolean"),
    INT("int"),
    LONG("long"),
    FLOAT("float"),
    DOUBLE("double"),
    STRING("string"),
    ARRAY("array"),
    MAP("map");

    companion object {
        /**
         * Exact match only: "int" gives INT, while an unknown name or "INT" gives STRING.
         */
        fun getDataType(type: String): DataType = values().find { type == it.type } ?: STRING
    }
}
