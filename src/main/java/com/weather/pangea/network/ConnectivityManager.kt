/*
 * Exposes connectivity as a current Boolean? value and a flow of Boolean updates.
 */
package com.weather.pangea.network

import com.weather.pangea.core.InternalPangeaApi
import kotlinx.coroutines.flow.Flow

@InternalPangeaApi
interface ConnectivityManager {
    val isConnected: Boolean?
    val isConnectedFlow: Flow<Boolean>
}
