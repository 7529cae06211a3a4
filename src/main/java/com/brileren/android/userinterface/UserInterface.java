package com.brileren.android.userinterface;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.brileren.android.cmp.Cmp;
import com.brileren.android.core.Constants;
import com.brileren.android.core.PreferenceManager;
import com.brileren.android.util.CoreUtil;
import com.brileren.android.util.Logger;

import org.json.JSONObject;

/**
 * UserInterface class containing information necessary to properly
 * display the user interface of the CMP SDK.
 */
@SuppressWarnings( "ALL" )
public class UserInterface
{
	/** Reference to constants class */
	private final Constants constants = new Constants();

	/** Reference to the CoreUtil class */
	private final CoreUtil coreUtil = new CoreUtil();

	/** User's language */
	private final String language;

	/** User's jurisdiction */
	private final String jurisdiction;

	/** Logger class for logging responses */
	private final Logger logger;

	/** Reference to the Cmp class */
	private final Cmp cmp;

	/** PreferenceManager class for fetching user's preferences data. */
	private final PreferenceManager preferenceManager;

	/**
	 * Holds the values used to pick the menu button text and forwards every show and hide call
	 * unchanged to cmp. language and jurisdiction are stored as given, and a null jurisdiction is
	 * resolved again on each call to getMenuButtonText.
	 */
	public UserInterface( Cmp cmp, PreferenceManager preferenceManager, String language, String jurisdiction, Logger logger )
	{
		this.language = language;
		this.jurisdiction = jurisdiction;
		this.logger = logger;
		this.cmp = cmp;
		this.preferenceManager = preferenceManager;
	}

	/**
	 * hide privacy experience
	 */
	public void hideExperience()
	{
		// This and the show overloads below only call the matching Cmp method with the same
		// arguments; they add no checks or defaults of their own.
		this.cmp.hideExperience();
	}

	/**
	 * show cmp banner UI
	 */
	public void showBanner()
	{
		this.cmp.showBanner();
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 */
	public void showPreferenceCenter()
	{
		this.cmp.showPreferenceCenter();
	}

	/**
	 * hide privacy experience
	 *
	 * @param fragmentManager - fragmentManager
	 */
	public void hideExperience( FragmentManager fragmentManager )
	{
		this.cmp.hideExperience( fragmentManager );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param x - x position
	 * @param y - y position
	 */
	public void showBanner( int x, int y )
	{
		this.cmp.showBanner( x, y );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param x - x position
	 * @param y - y position
	 */
	public void showPreferenceCenter( int x, int y )
	{
		this.cmp.showPreferenceCenter( x, y );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param x      - x position
	 * @param y      - y position
	 * @param smooth - smooth
	 */
	public void showBanner( int x, int y, boolean smooth )
	{
		this.cmp.showBanner( x, y, smooth );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param x      - x position
	 * @param y      - y position
	 * @param smooth - smooth
	 */
	public void showPreferenceCenter( int x, int y, boolean smooth )
	{
		this.cmp.showPreferenceCenter( x, y, smooth );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 */
	public void showBanner( Context fragmentActivity, FragmentManager fragmentManager )
	{
		this.cmp.showBanner( fragmentActivity, fragmentManager );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 */
	public void showPreferenceCenter( Context fragmentActivity, FragmentManager fragmentManager )
	{
		this.cmp.showPreferenceCenter( fragmentActivity, fragmentManager );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param x                - x position
	 * @param y                - y position
	 */
	public void showBanner( Context fragmentActivity, FragmentManager fragmentManager, int x, int y )
	{
		this.cmp.showBanner( fragmentActivity, fragmentManager, x, y );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param x                - x position
	 * @param y                - y position
	 */
	public void showPreferenceCenter( Context fragmentActivity, FragmentManager fragmentManager, int x, int y )
	{
		this.cmp.showPreferenceCenter( fragmentActivity, fragmentManager, x, y );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param x                - x position
	 * @param y                - y position
	 * @param smooth           - smooth
	 */
	public void showBanner( Context fragmentActivity, FragmentManager fragmentManager, int x, int y, boolean smooth )
	{
		this.cmp.showBanner( fragmentActivity, fragmentManager, x, y, smooth );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param x                - x position
	 * @param y                - y position
	 * @param smooth           - smooth
	 */
	public void showPreferenceCenter( Context fragmentActivity, FragmentManager fragmentManager, int x, int y, boolean smooth )
	{
		this.cmp.showPreferenceCenter( fragmentActivity, fragmentManager, x, y, smooth );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param openListener     - openListener
	 */
	public void showBanner( Context fragmentActivity, FragmentManager fragmentManager, boolean openListener )
	{
		this.cmp.showBanner( fragmentActivity, fragmentManager, openListener );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param fragmentActivity - fragmentActivity
	 * @param fragmentManager  - fragmentManager
	 * @param openListener     - openListener
	 */
	public void showPreferenceCenter( Context fragmentActivity, FragmentManager fragmentManager, boolean openListener )
	{
		this.cmp.showPreferenceCenter( fragmentActivity, fragmentManager, openListener );
	}

	/**
	 * show cmp banner UI
	 *
	 * @param openListener - openListener
	 */
	public void showBanner( boolean openListener )
	{
		this.cmp.showBanner( openListener );
	}

	/**
	 * shows the preference center UI for cms to allow
	 * the update of data that privacy preferences that has already been
	 * set by the user
	 *
	 * @param openListener - openListener
	 */
	public void showPreferenceCenter( boolean openListener )
	{
		this.cmp.showPreferenceCenter( openListener );
	}

	/**
	 * Will return a UI text value based on configured
	 * localization data. If localization data is not
	 * properly configured, it will return the default
	 * value.
	 *
	 * @return String - returns the button text
	 */
	public String getMenuButtonText()
	{
		// Work on a local copy so the field stays null and a jurisdiction stored later is picked
		// up on the next call.
		String jurisdiction = this.jurisdiction;

		try
		{
			if ( jurisdiction == null )
			{
				// use the stored jurisdiction, or the default one
				jurisdiction = coreUtil.determineJurisdiction( this.preferenceManager, this.logger );
			}

			String language = this.language;

			// check if we have cached menu response
			String preferencesResponse = this.preferenceManager.getCachedMenuResponse();

			// With no cached menu response the lookup is skipped and the default menu text is
			// returned.
			if ( preferencesResponse != null )
			{
				// parse the responses preferences object
				JSONObject preferences = new JSONObject( preferencesResponse ).getJSONObject( "preferences" );

				// fall back to the default jurisdiction if not present
				if ( !preferences.has( jurisdiction ) )
				{
					// If DEFAULT_JURISDICTION is also absent, the next line throws and the catch
					// below returns the default text.
					jurisdiction = this.constants.DEFAULT_JURISDICTION;
				}

				JSONObject jurisdictionText = preferences.getJSONObject( jurisdiction );

				// check if language set is found in response
				if ( jurisdictionText.has( language ) )
				{
					// An exact match on the full language tag wins over the shortened form.
					return jurisdictionText.getString( language );
				}
				else
				{
					// try using abbreviation of the language
					// (ie. en_US or en-GB => en)
					String[] tokens = language.split( "[_-]" );

					// Example: "en_US" and "en-GB" both give "en". A language with no "_" or "-"
					// gives itself back, so the next lookup repeats the first one.
					language = tokens[ 0 ];

					if ( jurisdictionText.has( language ) )
					{
						return jurisdictionText.getString( language );
					}

					// use default language provided
					return jurisdictionText.getString( this.constants.DEFAULT_LANGUAGE );
				}
			}
		}
		catch ( Exception ex )
		{
			// Any failure, such as unparsable JSON, a missing "preferences" object or a missing
			// default language entry, ends with DEFAULT_MENU_BUTTON_TEXT instead of an exception.
			logger.w( "fallback to use default menu text" );
		}

		return constants.DEFAULT_MENU_BUTTON_TEXT;
	}
}
