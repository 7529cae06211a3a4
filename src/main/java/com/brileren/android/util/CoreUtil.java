package com.brileren.android.util;

import com.brileren.android.audience.AudienceType;
import com.brileren.android.consent.ConsentCategory;
import com.brileren.android.core.Constants;
import com.brileren.android.core.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core Util class contains common method used globally
 */
@SuppressWarnings( "ALL" )
public class CoreUtil
{
	/** Reference to constants class */
	private final Constants constants = new Constants();

	/**
	 * Extract consent object properties and convert
	 * values to boolean values.
	 *
	 * <p>Note: integer values of 1 or "1" are coerced
	 * to <b>true</b>.</p>
	 *
	 * @param consentObject - the consent object
	 * @return Map{String, Boolean} - the mapped consent boolean value by category Id
	 */
	public Map<String, Boolean> consentMapFromJSON( JSONObject consentObject ) throws JSONException
	{
		// Starting from a copy of DEFAULT_CONSENT keeps defaults for categories absent from the
		// JSON and leaves the shared constant unmodified.
		Map<String, Boolean> map = new HashMap<>( this.constants.DEFAULT_CONSENT );

		for ( Iterator<String> iterator = consentObject.keys(); iterator.hasNext(); )
		{
			String key = iterator.next();
			Class<?> dataType = consentObject.get( key ).getClass();

			if ( dataType == Boolean.class )
			{
				map.put( key, consentObject.getBoolean( key ) );
			}
			else if ( dataType == Integer.class )
			{
				// Only 1 counts as true; 0, 2 or -1 all map to false.
				map.put( key, consentObject.getInt( key ) == 1 );
			}
			else if ( dataType == String.class )
			{
				// Only the exact string "1" is true; "true" or "yes" map to false.
				map.put( key, consentObject.getString( key ).equals( "1" ) );
			}
			else
			{
				// Any other value type, such as a Double like 1.0 or a nested object, aborts the
				// whole conversion.
				throw new JSONException( "invalid consent value" );
			}
		}

		return map;
	}

	/**
	 * Get the default consent for jurisdiction
	 *
	 * @param jurisdiction   - the jurisdiction
	 * @param preference     - the preference
	 * @param logger         - the logger
	 * @return - the default consent by jurisdiction (if any)
	 */
	public Map<String,Boolean> defaultJurisdictionConsent( String jurisdiction, PreferenceManager preference, Logger logger )
	{
		Map<String, Boolean> map = new HashMap<>( this.constants.DEFAULT_CONSENT );

		try
		{
			// Resolution order: the given jurisdiction, then the stored one, then
			// DEFAULT_JURISDICTION.
			if ( jurisdiction == null && ( jurisdiction = preference.getJurisdiction() ) == null )
			{
				jurisdiction = constants.DEFAULT_JURISDICTION;
			}

			String data = preference.getCachedPropertyResponse();

			if ( data != null )
			{
				JSONObject defaultConsent = new JSONObject( data ).getJSONObject( "consent" );

				if ( defaultConsent.has( jurisdiction ) )
				{
					defaultConsent = defaultConsent.getJSONObject( jurisdiction );
				}
				else
				{
					defaultConsent = defaultConsent.getJSONObject( constants.DEFAULT_JURISDICTION );
				}

				// Assigned only after the whole object converts, so a failure leaves the plain
				// DEFAULT_CONSENT copy rather than a partial map.
				map = this.consentMapFromJSON( defaultConsent );
			}
		}
		catch ( Exception ex )
		{
			logger.w("failed to determine default consent for jurisdiction");
		}

		return map;
	}

	/**
	 * Determine jurisdiction or set the default
	 *
	 * @param preference - the PreferenceManager
	 * @param logger     - the Logger
	 * @return - the jurisdiction or constants.DEFAULT_JURISDICTION
	 */
	public String determineJurisdiction( PreferenceManager preference, Logger logger )
	{
		String jurisdiction = constants.DEFAULT_JURISDICTION;

		try
		{
			String deviceJurisdiction = preference.getJurisdiction();

			if ( deviceJurisdiction != null )
			{
				jurisdiction = deviceJurisdiction;
			}
		}
		catch ( Exception ex )
		{
			logger.w( "an error occurred while determining jurisdiction" );
		}

		return jurisdiction;
	}

	/**
	 * Determine if user has opted out of marketing
	 *
	 * @param preference - the PreferenceManager
	 * @param logger     - the Logger
	 * @return boolean - the marketing opt out boolean
	 */
	public Boolean isMarketingOptOut( PreferenceManager preference, Logger logger )
	{
		boolean isMarketingOptOut = constants.DEFAULT_MARKETING;

		try
		{
			String consentObject = preference.getConsent();

			if ( consentObject != null )
			{
				JSONObject consentData = new JSONObject( consentObject );

				// A missing entry, or one that cannot be read as a boolean, throws and keeps
				// DEFAULT_MARKETING.
				isMarketingOptOut = !consentData.getBoolean(
					ConsentCategory.MARKETING.value()
				);
			}
		}
		catch( Exception ex )
		{
			logger.w( "an error occurred determining marketing consent" );
		}

		return isMarketingOptOut;
	}

	/**
	 * Determine audience type based on preference settings
	 *
	 * @param preference - the PreferenceManager
	 * @param logger     - the Logger
	 * @return Boolean - whether the audience type is child directed.
	 */
	public Boolean isChildDirected( PreferenceManager preference, Logger logger )
	{
		AudienceType type = constants.DEFAULT_AUDIENCE_TYPE;

		try
		{
			String audienceType = preference.getAudienceType();

			if ( audienceType != null )
			{
				// The stored value is an AudienceType ordinal, so reordering that enum changes
				// what stored values mean. A non-numeric or out-of-range value throws and keeps
				// DEFAULT_AUDIENCE_TYPE.
				type = AudienceType.values()[ Integer.parseInt( audienceType ) ];
			}
		}
		catch( Exception ex )
		{
			logger.w( "an error occurred while determining audience type" );
		}

		return type == AudienceType.CHILD_DIRECTED;
	}
}
