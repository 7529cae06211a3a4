package com.brileren.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestUtil class contains methods to help make and
 * handle HTTP resource requests.
 */
@SuppressWarnings( "ALL" )
public class RequestUtil
{
	/** request timeout in milliseconds */
	private static final int requestTimeout = 10000;

	/**
	 * Invoke HTTP GET resource request returning a JSONObject
	 *
	 * <p>Note: non-success responses are reported through the callback's onFailure</p>
	 *
	 * @param url      - the source URL
	 * @param executor - the thread pool executor to perform operation asynchronously
	 * @param callback - the callback to communicate the operation success or failure.
	 * @return Future<?>
	 */
	public Future<?> asyncGetJSON( URL url, ExecutorService executor, AsyncCallback<JSONObject> callback )
	{
		Map<String, String> map = new HashMap<>();

		map.put( "Accept", "application/json" );

		// The request and both callbacks run on an executor thread, not the caller's. A non-200
		// status, an I/O error, unparsable JSON, or an exception thrown by onSuccess itself all
		// reach onFailure.
		Future<?> result = executor.submit( () -> {
			try
			{
				String response = this.get( url, map );
				callback.onSuccess( new JSONObject( response ) );
			}
			catch ( Exception ex )
			{
				callback.onFailure( ex );
			}
		} );

		return result;
	}

	/**
	 * Invoke HTTP POST resource request with JSONObject data payload
	 *
	 * <p>Note: non-success responses are reported through the callback's onFailure</p>
	 *
	 * @param url      - the target URL
	 * @param data     - the data payload to send to target URL
	 * @param executor - the thread pool executor to perform operation asynchronously
	 * @param callback - the callback to communicate the operation success or failure.
	 * @return Future<?>
	 */
	public Future<?> asyncPostJSON( URL url, JSONObject data, ExecutorService executor, AsyncCallback<JSONObject> callback )
	{
		Map<String, String> map = new HashMap<>();

		map.put( "Accept", "application/json" );
		map.put( "Content-Type", "application/json" );

		// Same callback rules as asyncGetJSON. The data object is serialized when the task runs,
		// not at submission.
		Future<?> result = executor.submit( () -> {
			try
			{
				String response = this.post( url, map, data );
				callback.onSuccess( new JSONObject( response ) );
			}
			catch ( Exception ex )
			{
				callback.onFailure( ex );
			}
		} );

		return result;
	}

	/**
	 * Filters JSON objects into a new JSON object based on
	 * limits. Filters can use dot-notation (ie "GDPR.ENG.allowed")
	 *
	 * @param response - the JSON object to filter
	 * @param limits - the list of JSONObject components which should
	 *   be returned (filtering based on dot-notation - ie "GDPR.ENG.allowed" ).
	 * @return JSONObject - the resulting filtered object.
	 */
	public JSONObject filterJSONResponse( JSONObject response, List<String> limits ) throws JSONException
	{
		JSONObject filter = new JSONObject();
		JSONObject filteredResponse = filter;

		for ( String limit : limits )
		{
			JSONObject responseObject = response;

			//noinspection RegExpRedundantEscape
			String[] tokens = limit.split( "\\." );

			int length = tokens.length;

			// Each limit starts again at the root of the result, so paths sharing a prefix merge.
			// Example: "GDPR.ENG.allowed" and "GDPR.ENG.text" give
			// {"GDPR":{"ENG":{"allowed":…,"text":…}}}.
			filter = filteredResponse;

			for ( int i = 0; i < length; i++ )
			{
				// Tokens are trimmed, so "GDPR . ENG" matches the same keys as "GDPR.ENG".
				String token = tokens[i].trim();

				if ( responseObject.has( token ) )
				{
					if ( i == length - 1 )
					{
						filter.put( token, responseObject.get( token ) );
					}
					else
					{
						// Reusing an existing branch keeps an earlier limit's keys. The branch is
						// created before the leaf is checked, so a missing leaf can leave an empty
						// object behind.
						if ( !filter.has( token ) )
						{
							filter.put( token, new JSONObject() );
						}
						filter = filter.getJSONObject( token );
						// Throws JSONException to the caller if an intermediate value is not a
						// JSON object.
						responseObject = responseObject.getJSONObject( token );
					}
				}
			}
		}

		return filteredResponse;
	}

	/**
	 * Invoke HTTP GET resource request returning a string response
	 *
	 * <p>Note: This method will throw if non-success response from HTTP GET request</p>
	 *
	 * @param url     - the source URL
	 * @param headers - the associated request headers.
	 * @return String - the resulting string response from request
	 * @throws IOException - IO exception
	 */
	public String get( URL url, Map<String, String> headers ) throws IOException
	{
		HttpURLConnection connection = null;

		try
		{
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod( "GET" );

			// The connect step and each read are limited separately to requestTimeout (10 s).
			connection.setConnectTimeout( requestTimeout );
			connection.setReadTimeout( requestTimeout );

			for ( Map.Entry<String, String> header : headers.entrySet() )
			{
				connection.setRequestProperty( header.getKey(), header.getValue() );
			}

			int status = connection.getResponseCode();

			// Only exactly 200 succeeds; other 2xx codes such as 204 also throw.
			if ( status != 200 )
			{
				throw new IOException( "HTTP request status code " + status );
			}

			try ( BufferedReader rd = new BufferedReader(
				new InputStreamReader( connection.getInputStream() ) ) )
			{
				StringBuilder response = new StringBuilder();

				String line;

				// readLine drops line breaks, so the returned text is the body with its newlines
				// removed.
				while ( ( line = rd.readLine() ) != null )
				{
					response.append( line );
				}

				return response.toString();
			}
		}
		finally
		{
			if ( connection != null )
			{
				// Runs on every path, including the non-200 throw, so the connection is always
				// released.
				connection.disconnect();
			}
		}
	}

	/**
	 * Invoke HTTP POST resource request with JSONObject data payload
	 *
	 * <p>Note: This method will throw if non-success response from HTTP POST request</p>
	 *
	 * @param url     - the source URL
	 * @param headers - the request headers
	 * @param data    - the JSONObject data object payload
	 * @return String - the resulting string response from request
	 * @throws IOException - IO exception
	 */
	public String post( URL url, Map<String, String> headers, JSONObject data ) throws IOException
	{
		HttpURLConnection connection = null;

		try
		{
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod( "POST" );

			// Must be set before getOutputStream, which otherwise fails for a request body.
			connection.setDoOutput( true );
			connection.setConnectTimeout( requestTimeout );
			connection.setReadTimeout( requestTimeout );

			for ( Map.Entry<String, String> header : headers.entrySet() )
			{
				connection.setRequestProperty( header.getKey(), header.getValue() );
			}

			// The body is written and its stream closed before getResponseCode, which sends the
			// request and waits for the reply.
			try ( OutputStream output = connection.getOutputStream() )
			{
				byte[] input = data.toString().getBytes( StandardCharsets.UTF_8 );
				output.write( input, 0, input.length );
			}

			int status = connection.getResponseCode();

			if ( status != 200 )
			{
				throw new IOException( "HTTP request status code " + status );
			}

			try ( BufferedReader rd = new BufferedReader(
				new InputStreamReader( connection.getInputStream() ) ) )
			{
				StringBuilder response = new StringBuilder();

				String line;

				while ( ( line = rd.readLine() ) != null )
				{
					response.append( line );
				}

				return response.toString();
			}
		}
		finally
		{
			if ( connection != null )
			{
				connection.disconnect();
			}
		}
	}

}
