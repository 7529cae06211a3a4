/*
 * Sends log lines through a Timber tree that it plants, and can post error reports as encoded JSON
 * to a remote endpoint. setup replaces all planted trees with loggerTree and stores the client
 * version, and getLogs reads the lines that tree has collected. logErrorReport sends nothing until
 * setupRemoteErrorReporting has supplied a network manager and an endpoint. After that, each
 * report is built on the caller's thread and posted from a background coroutine scope.
 */
package com.elrito.logging

import android.content.Context
import android.util.Log
import com.elrito.doppler.common.utils.DefaultDispatcherProvider
import com.elrito.doppler.common.utils.DeviceInfo
import com.elrito.doppler.common.utils.DispatcherProvider
import com.elrito.doppler.networking.NetworkManagerInterface
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import timber.log.Timber

class DopplerLogger(
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val loggerTree: DopplerLoggerTree = DopplerLoggerTree(),
    private val context: Context? = null
) : DopplerLoggerInterface {

    /**
     * Report sends run in this scope on the provider's default() dispatcher, and nothing in this
     * class cancels it.
     */
    private val defaultScope = CoroutineScope(dispatcherProvider.default() + Job())

    // Send Remote Error Reports section
    private var networkManager: NetworkManagerInterface? = null
    private var dopplerLoggingEndpoint: String? = null
    /**
     * Each report copies whatever value this holds when logErrorReport builds it, so reports made
     * before setup carry the initial value.
     */
    private var clientVersion: String = ""

    fun getLogs(): List<String> {
        return loggerTree.logs
    }

    override fun setup(clientVersion: String) {
        // Uprooting first means repeated setup calls do not plant loggerTree twice and duplicate
        // every log line.
        Timber.uprootAll()
        Timber.plant(loggerTree)
        this.clientVersion = clientVersion
    }

    @Suppress("LongParameterList")
    override fun logErrorReport(
        errorType: DopplerErrorType,
        errorMessage: String,
        meta: Any?,
        clientIp: String?,
        resolverIp: String?
    ) {
        // This goes to standard output every time, even when remote reporting is not configured.
        println("logErrorReport: $errorMessage")
        // If either remote setting is missing, the method returns quietly, so a report made before
        // setupRemoteErrorReporting is dropped rather than queued.
        val networkManager = networkManager ?: return
        val endpoint = dopplerLoggingEndpoint ?: return
        val clientType = DeviceInfo.clientType(context)
        val errorReport = DopplerErrorReport(
            Date(),
            errorType,
            errorMessage,
            clientVersion,
            clientType,
            meta,
            clientIp,
            resolverIp
        )
        val errorReportFields = errorReport.asPOSTBody
        val encodedErrorReport = ReportJSONEncoder.encode(
            errorReportFields
        )
        // Building and encoding the report happen on the caller's thread, and only the network
        // call moves into the background scope.
        defaultScope.launch {
            networkManager.sendPostRequest(
                urlString = endpoint,
                requestBody = encodedErrorReport,
                completion = object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // This error resolves to this class's own method, so a failed send is
                        // logged through Timber at ERROR level instead of being thrown.
                        error("Error sending report: $errorReportFields, exception: $e")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The response is closed without its body being read, which releases the
                        // connection.
                        response.close()
                        }
                }
            )
        }
    }

    override fun setupRemoteErrorReporting(
        networkManager: NetworkManagerInterface,
        dopplerLoggingEndpoint: String
    ) {
        this.networkManager = networkManager
        this.dopplerLoggingEndpoint = dopplerLoggingEndpoint
    }

    override fun info(string: String) {
        Timber.log(Log.INFO, string)
    }

    override fun error(string: String) {
        Timber.log(Log.ERROR, string)
    }
}
