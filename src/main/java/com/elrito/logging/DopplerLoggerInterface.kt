/*
 * Describes a logger that writes info and error lines and builds remote error reports. The reports
 * are posted through a NetworkManagerInterface to the given endpoint.
 */
package com.elrito.logging

import com.elrito.doppler.networking.NetworkManagerInterface

interface DopplerLoggerInterface {
    fun setup(clientVersion: String)

    /**
     * The parameters match DopplerErrorReport's fields except the date, client version and client
     * type, which are not passed here.
     */
    fun logErrorReport(
        errorType: DopplerErrorType,
        errorMessage: String,
        meta: Any?,
        clientIp: String?,
        resolverIp: String?
    )

    fun setupRemoteErrorReporting(
        networkManager: NetworkManagerInterface,
        dopplerLoggingEndpoint: String
    )

    fun info(string: String)

    fun error(string: String)
}
