/*
 * Sends tracking GET requests off the UI thread as an AsyncTask, with the URL as the first
 * parameter. executeMultiThread starts the task, and doInBackground then takes one of two paths
 * fixed at construction: a plain HttpURLConnection open, or a hand-built HTTP/1.0 request over a
 * raw or TLS socket. The socket path calls httpConnect once per hop and follows 302/307 Location
 * targets until none is returned or a target repeats. httpConnect runs socket creation,
 * connection, request and status parsing in that order. One retry budget is shared by the first
 * two steps, and checkRetry spaces out the retries.
 */
package com.telvinex.OSMPAdTracking;

import android.os.AsyncTask;
import android.os.Build;

import com.telvinex.OSMPUtils.voLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class VOOSMPHTTPAsyncTask extends AsyncTask<String, Integer, String> {
    /**
     * Set once in the constructor: true selects the HttpURLConnection path and false the socket
     * path.
     */
    private boolean mUsingAndroidVersion = false;
    private static final String TAG = "@@@VOOSMPHTTPAsyncTask";
    /**
     * Sentinel meaning no status line has been parsed yet. It is above any real HTTP code, so Step
     * 4 logs no outcome while it is set.
     */
    private static final int INVALID_HTTP_CODE = 9999999;

    public VOOSMPHTTPAsyncTask () {
        // If this file exists on the device, the task switches to the HttpURLConnection path. The
        // file's contents are not read.
        File flagFile = new File("/data/local/tmp/test_tracking/enable_charels.txt");
        if (flagFile.exists()) {
            mUsingAndroidVersion = true;
            voLog.w(TAG, "WARNING ONLY for QA testing");
        }
    }

    /**
     * On API 11 and later the thread pool executor lets several tracking requests run in parallel.
     * Older releases fall back to execute().
     */
    public void executeMultiThread(String... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        if (mUsingAndroidVersion) {
            result = doInBackground_HttpUrl(params);
        } else {
            result = doInBackground_socket(params);
        }
        return result;
    }

    /**
     * Uses a 500 ms connect timeout and a 10 ms read timeout. getInputStream sends the request,
     * and the response body is not read before the connection and stream are closed. A timeout is
     * only logged; any other failure prints a stack trace.
     */
    protected String doInBackground_HttpUrl(String... params) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        String result = null;

        try {
            URL httpEndpoint = new URL(params[0]);
            urlConnection = (HttpURLConnection) httpEndpoint.openConnection();

            urlConnection.setConnectTimeout(500);
            urlConnection.setReadTimeout(10);

            in = urlConnection.getInputStream();
        }catch (SocketTimeoutException ste) {
            voLog.v(TAG, "[TRACKING], SocketTimeoutException, url is %s .", params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        voLog.i(TAG, "[TRACKING], url is %s, result is %s", params[0], result);

        return result;
    }


    /**
     * Follows redirects. Each call returns the Location target of a 302 or 307 reply, and the loop
     * ends once a call returns null or a target is reached a second time.
     */
    protected String doInBackground_socket(String... params) {
        String url = params[0];
        // Holds every URL tried in this call. For example, if A redirects to B and B back to A,
        // the second visit to A stops the loop instead of cycling.
        Set<String> visited = new HashSet<String>();
        for (;;) {
            if (!visited.add(url)) {
                voLog.v(TAG, "[TRACKING] abort, redirect cycle, url %s", url);
                return null;
            }
            url = httpConnect(url);
            if (url == null) {
                return null;
            }
        }
    }

    /**
     * Makes one request to urlStr. Returns the Location target of a 302 or 307 reply, or null for
     * any other status, an unparsable URL, or a failure at any step.
     */
    private String httpConnect(String urlStr) {
        URL url;
        int port;
        Socket sock = null;
        boolean error = true;
        // One budget covers Step 1 and Step 2 together. For example, two failed socket creations
        // leave three attempts for connecting. Both loops stop when it reaches zero.
        int retryCount = 5;//5 times
        int HTTPStatus = INVALID_HTTP_CODE;

        try {
            url = new URL(urlStr);

            // getPort is -1 when the URL names no port, so the protocol default is used, e.g. 443
            // for https.
            port = url.getPort();
            if (port == -1) {
                port = url.getDefaultPort();
            }
        } catch (Exception exc) {
            exc.printStackTrace();

            voLog.v(TAG, "[TRACKING] abort, url %s", urlStr);
            return null;
        }

        do {// Step 1: create socket;

            try {
                boolean isHttps = url.getProtocol().equals("https");
                // An https URL gets an unconnected TLS socket from the default factory. The
                // handshake waits until Step 3.
                sock = isHttps ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                error = false;
            } catch (IOException exc) {
                exc.printStackTrace();

                // An IOException costs one attempt and, unless it was the last one, sleeps 200 ms
                // before the loop repeats.
                retryCount = checkRetry(retryCount, "socket creation error", urlStr);
                error = retryCount != 0;
            } catch (Exception exc) {
                exc.printStackTrace();

                voLog.v(TAG, "[TRACKING] abort, unknown socket creation error, url %s", urlStr);
                // Any other exception leaves sock null, so the null check below returns null.
                break;
            } finally {
                if (0 == retryCount) {
                    break;
                }
            }

            if (0 == retryCount) {
                break;
            }
        } while (error);

        // No socket could be created: give up.
        if (null == sock) {
            return null;
        }

        InetSocketAddress inetSockAddr = new InetSocketAddress(url.getHost(), port);
        assert(null != inetSockAddr);

        do {// step 2: connect socket
            error = false;

            try {
                // Each attempt waits at most 500 ms.
                sock.connect(inetSockAddr, 500);
                error = false;
            } catch (SocketTimeoutException exc) {
                // A timeout is not retried.
                checkRetry(retryCount, "socket connection timeout", urlStr);
                retryCount = 0;
            } catch (UnknownHostException exc) {
                // Resolution failures are retried the same way as creation errors, with a 200 ms
                // sleep between attempts until the shared budget runs out.
                retryCount = checkRetry(retryCount, "unable to resolve host", urlStr);
                error = retryCount != 0;
            } catch (IllegalArgumentException exc) {
                // An illegal argument can be the result of a bad
                // InetSocketAddress.

                voLog.v(TAG, "[TRACKING] abort, bad InetSocketAddress, url %s", urlStr);
                break;
            } catch (IOException exc) {
                exc.printStackTrace();

                // Another I/O error ends the connection attempts.
                retryCount = checkRetry(retryCount, "unable to connect", urlStr);
                error = 0 == retryCount;
            } finally {
                if (0 == retryCount) {
                    break;
                }
            }// end of try{} ... catch()

            if (0 == retryCount) {
                break;
            }
        } while (error);// end of Step 2: do-while()

        String location = null;
        {// Step 3: get data
            OutputStream out = null;
            InputStream in = null;
            try {
                // Reached when every connection attempt failed. The status stays the sentinel and
                // location stays null, so only the cleanup runs.
                if (!sock.isConnected()) {
                    HTTPStatus = INVALID_HTTP_CODE;
                } else {
                    if (sock instanceof SSLSocket) {
                        SSLSocket sslSock = (SSLSocket) sock;
                        // The handshake is forced before writing so the session can be checked
                        // against the URL host with the platform's default verifier. A mismatch
                        // throws, lands in the catch below and leaves location null.
                        sslSock.startHandshake();
                        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), sslSock.getSession())) {
                            throw new SSLPeerUnverifiedException("host name does not match certificate");
                        }
                    }
                    out = sock.getOutputStream();
                    PrintWriter write = new PrintWriter(out, false);

                    // getFile gives the path plus any query, e.g. /t?id=1. HTTP/1.0 makes the
                    // server close the connection after replying. The Host header carries no port,
                    // and the blank line ends the headers.
                    write.print("GET " + url.getFile() + " HTTP/1.0\r\n");
                    write.print("Host: " + url.getHost() + "\r\n");

					// Uses the system user agent when it is set, otherwise a fixed fallback.
					String userAgent = System.getProperty("http.agent");
					if (null == userAgent) {
                        userAgent = "TelviNex OSMP+ Player(Linux;Android)";
                    }
                    write.print("User-Agent: " + userAgent + "\r\n");
                    write.print("Accept-Encoding: gzip\r\n");
                    write.print("\r\n");
                    write.flush();

                    in = sock.getInputStream();
                    InputStreamReader reader = new InputStreamReader(in);
                    BufferedReader read = new BufferedReader(reader);
                    HTTPStatus = INVALID_HTTP_CODE;
                    String retById = null;

                    // Only the status line is read, plus the headers up to Location for a
                    // redirect; the body is never reached. Each line before one that parses as a
                    // status line is itself tried as the status line.
                    while (null != (retById = read.readLine())) {
                        if (HTTPStatus == INVALID_HTTP_CODE) {
                            // For example, HTTP/1.1 302 Found gives 302, and later lines are
                            // searched for Location. HTTP/1.1 200 OK gives 200, and the next line
                            // ends the loop.
                            HTTPStatus = getHttpStatusCode(retById);
                        } else if ((HTTPStatus == 302) || (HTTPStatus == 307)) {
                            // re-direct: take the target from the Location header
                            String[] searchedString = retById.split(": ");
                            // Only a "Location: value" pair, in any letter case, matches; every
                            // other header is skipped.
                            if ((searchedString.length != 2) || !(searchedString[0].equalsIgnoreCase("Location"))) {
                                continue;
                            }
                            location = searchedString[1];
                            break;
                        } else {
                            // Any status other than 302 or 307 stops reading after the status
                            // line.
                            break;
                        }
                    }

                    out.close();
                    out = null;
                }// if(!sock.isConnected()) {...}
            } catch (Exception exce) {
                exce.printStackTrace();

                voLog.v(TAG, "[TRACKING] abort, unknown exception, url %s", urlStr);
            } finally {
                // Closing the socket also closes its streams. The input stream is then closed
                // separately if it was opened.
                if ((null != sock) && sock.isConnected()) {
                    try {// close socket
                        sock.close();
                    } catch (IOException exc) {
                        voLog.v(TAG, "[TRACKING] close connection exception, url %s", urlStr);
                        exc.printStackTrace();
                    }
                }

                if (null != in) {
                    try {// close InputStream
                        in.close();
                    } catch (IOException exce) {
                        voLog.v(TAG, "[TRACKING] close inStream exception, url %s", urlStr);
                        exce.printStackTrace();
                    }// end of catch(IOException){...}
                }// if(null != in){...}
            }// end of try{...}catch(Exception){...}finally{...}
        }// end of step 3: get data

        {// Step 4: check HttpStatus
            // Step 4 only logs, because the return value was already fixed in Step 3. For example,
            // 404 logs a failure, 307 logs the redirect target and 200 logs done.
            if (INVALID_HTTP_CODE != HTTPStatus) {
                if (HTTPStatus >= 400) {
                    voLog.i(TAG, "[TRACKING] failed %d, url %s", HTTPStatus, urlStr);
                } else {
                    switch (HTTPStatus) {
                        case 302 :
                        case 307 :
                            voLog.i(TAG, "[TRACKING] re-direct %d, url %s -> %s", HTTPStatus, urlStr, location);
                            break;
                        default :
                            voLog.i(TAG, "[TRACKING] done %d, url %s", HTTPStatus, urlStr);
                            break;
                    }// end of switch() {...}
                }// end of if(HTTPStatus >= 400){...} else {...}
            }// if(INVALID_HTTP_CODE != HTTPStatus) {...}
        }// end of step 4: check HttpStatus

        // Non-null only when the status was 302 or 307 and a matching Location line arrived before
        // the end of the stream.
        return location;
    }

    /**
     * Splits on whitespace and needs more than two tokens, the first starting with HTTP. HTTP/1.1
     * 200 OK gives 200, while HTTP/1.1 200 alone, a non-numeric code or a header line returns the
     * sentinel.
     */
    private int getHttpStatusCode(String responseLine) {
        int status = INVALID_HTTP_CODE;

        String[] parts = responseLine.split("\\s+");
        if ((parts.length > 2) && parts[0].startsWith("HTTP")) {
            try {
                status = Integer.parseInt(parts[1]);
                return status;
            } catch (NumberFormatException exc) {
                // "Bogus response: HTTP status is a non-integer."
            } catch (Exception exc) {
                // "Bogus response: general error."
            }
        }
        return status;
    }

    /**
     * Returns the budget minus one. When only one attempt is left it returns zero without
     * sleeping; otherwise it sleeps 200 ms to space out the caller's next attempt. The caller owns
     * the count and must store the result.
     */
    private int checkRetry(int retryCount, String errorInfo, String url) {
        retryCount = retryCount - 1;

        if (retryCount == 0) {
            voLog.v(TAG, "[TRACKING] abort, %s, exhausted all attempts, url %s", errorInfo, url);
        } else {
            voLog.v(TAG, "[TRACKING] retry, %s, url %s", errorInfo, url);
            try {
                Thread.sleep(200);
            } catch (Exception exc) {
                // do nothing
            }
        }

        return retryCount;
    }
}
