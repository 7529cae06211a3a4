/*
 * Pairs a two-argument function with a name; invoking it calls the wrapped callback.
 */
package com.weather.pangea.core

class CallbackReference2<in Parameter1T, in Parameter2T, out ResultT : Any>(
    val name: String,
    callback: (Parameter1T, Parameter2T) -> ResultT
) : Function2<Parameter1T, Parameter2T, ResultT> by callback
