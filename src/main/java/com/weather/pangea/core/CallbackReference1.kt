/*
 * Pairs a one-argument function with a name; invoking it calls the wrapped callback.
 */
package com.weather.pangea.core

class CallbackReference1<in Parameter1T, out ResultT : Any>(
    val name: String,
    callback: (Parameter1T) -> ResultT
) : Function1<Parameter1T, ResultT> by callback
