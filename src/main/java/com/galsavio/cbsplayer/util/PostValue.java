/*
 * Holds one set of player settings as plain strings, grouped by field-name prefix into four
 * tracking groups, a closed-caption group and a final group of four fields. Each getter returns
 * its field unchanged and each setter only assigns it, with no parsing, validation or defaults, so
 * every field reads null until set and even on/off values stay text. PostValueAsync obtains an
 * instance from XMLHelper.getPostValue() on a background thread, keeps it in a static field and
 * writes it to postValue.srl in the app's files directory. Because every field is a String,
 * default Java serialization covers the whole object.
 */
package com.galsavio.cbsplayer.util;

import java.io.Serializable;

public class PostValue implements Serializable  {

	/**
	 * Fixed at 1L so a postValue.srl written earlier still loads after compatible edits: a field
	 * added later reads null from an old file, and a removed field is skipped. Default
	 * serialization matches fields by name, so renaming one loses its stored value on read.
	 * Changing this number makes old files fail to load with InvalidClassException instead of
	 * loading partially.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * First closed-caption setting, declared apart from the rest of its group further down.
	 * Placement has no effect, since the explicit serialVersionUID and name-based field matching
	 * make declaration order irrelevant. Opacity arrives as text, so a reader must parse any
	 * number from it.
	 */
	private String ClosedCaptions_backgroundOpacity;
	public String getClosedCaptions_backgroundOpacity() {
		return ClosedCaptions_backgroundOpacity;
	}

	public void setClosedCaptions_backgroundOpacity(
			String closedCaptions_backgroundOpacity) {
		// The parameter differs from the field only by its lowercase first letter, so no this. is
		// needed here. Renaming either one to match the other would silently turn this line into a
		// self-assignment that leaves the field null.
		ClosedCaptions_backgroundOpacity = closedCaptions_backgroundOpacity;
	}

	/** Nielsen tracking */
	private String NielsenTracking_host;
	/**
	 * Like the host field above, these two are opaque strings. No method here reads or combines
	 * them, so any request assembled from this group is built by code that calls the getters.
	 */
	private String NielsenTracking_scCI;
	private String NielsenTracking_scC6;
	
	/**
	 * Accessors for this group follow the field order. The getter returns null until the setter
	 * runs, and passing null clears a stored value.
	 */
	public String getNielsenTracking_host() {
		return NielsenTracking_host;
	}

	public void setNielsenTracking_host(String nielsenTracking_host) {
		NielsenTracking_host = nielsenTracking_host;
	}

	public String getNielsenTracking_scCI() {
		return NielsenTracking_scCI;
	}

	public void setNielsenTracking_scCI(String nielsenTracking_scCI) {
		NielsenTracking_scCI = nielsenTracking_scCI;
	}

	public String getNielsenTracking_scC6() {
		return NielsenTracking_scC6;
	}

	public void setNielsenTracking_scC6(String nielsenTracking_scC6) {
		NielsenTracking_scC6 = nielsenTracking_scC6;
	}

	/** Comscore tracking */
	private String ComScoreTracking_host;
	/**
	 * Nine numbered fields, c1 through c9, join the host field above. Each has its own getter and
	 * setter below in the same order, so adding a slot means adding a field and both accessors by
	 * hand.
	 */
	private String ComScoreTracking_c1;
	private String ComScoreTracking_c2;
	private String ComScoreTracking_c3;
	private String ComScoreTracking_c4;
	private String ComScoreTracking_c5;
	private String ComScoreTracking_c6;
	private String ComScoreTracking_c7;
	private String ComScoreTracking_c8;
	private String ComScoreTracking_c9;
	
	/**
	 * No accessor checks for empty text, so an empty string and null remain distinct to a reader,
	 * and whitespace is kept exactly as given.
	 */
	public String getComScoreTracking_host() {
		return ComScoreTracking_host;
	}

	public void setComScoreTracking_host(String comScoreTracking_host) {
		ComScoreTracking_host = comScoreTracking_host;
	}

	public String getComScoreTracking_c1() {
		return ComScoreTracking_c1;
	}

	public void setComScoreTracking_c1(String comScoreTracking_c1) {
		ComScoreTracking_c1 = comScoreTracking_c1;
	}

	public String getComScoreTracking_c2() {
		return ComScoreTracking_c2;
	}

	public void setComScoreTracking_c2(String comScoreTracking_c2) {
		ComScoreTracking_c2 = comScoreTracking_c2;
	}

	public String getComScoreTracking_c3() {
		return ComScoreTracking_c3;
	}

	public void setComScoreTracking_c3(String comScoreTracking_c3) {
		ComScoreTracking_c3 = comScoreTracking_c3;
	}

	public String getComScoreTracking_c4() {
		return ComScoreTracking_c4;
	}

	public void setComScoreTracking_c4(String comScoreTracking_c4) {
		ComScoreTracking_c4 = comScoreTracking_c4;
	}

	public String getComScoreTracking_c5() {
		return ComScoreTracking_c5;
	}

	public void setComScoreTracking_c5(String comScoreTracking_c5) {
		ComScoreTracking_c5 = comScoreTracking_c5;
	}

	public String getComScoreTracking_c6() {
		return ComScoreTracking_c6;
	}

	public void setComScoreTracking_c6(String comScoreTracking_c6) {
		ComScoreTracking_c6 = comScoreTracking_c6;
	}

	public String getComScoreTracking_c7() {
		return ComScoreTracking_c7;
	}

	public void setComScoreTracking_c7(String comScoreTracking_c7) {
		ComScoreTracking_c7 = comScoreTracking_c7;
	}

	public String getComScoreTracking_c8() {
		return ComScoreTracking_c8;
	}

	public void setComScoreTracking_c8(String comScoreTracking_c8) {
		ComScoreTracking_c8 = comScoreTracking_c8;
	}

	public String getComScoreTracking_c9() {
		return ComScoreTracking_c9;
	}

	public void setComScoreTracking_c9(String comScoreTracking_c9) {
		ComScoreTracking_c9 = comScoreTracking_c9;
	}

	/** SiteCatalyst tracking */
	private String SiteCatalyst_account;
	/**
	 * This group has eleven fields, counting the account above. Values such as charSet and
	 * currencyCode are stored unchecked, so a name the reader cannot use is only found when it is
	 * read.
	 */
	private String SiteCatalyst_brand;
	private String SiteCatalyst_edition;
	private String SiteCatalyst_siteType;
	private String SiteCatalyst_siteCode;
	private String SiteCatalyst_appCode;
	private String SiteCatalyst_partnerID;
	private String SiteCatalyst_charSet;
	private String SiteCatalyst_currencyCode;
	private String SiteCatalyst_visitorNamespace;
	private String SiteCatalyst_trackingServer;
	
	public String getSiteCatalyst_account() {
		return SiteCatalyst_account;
	}

	public void setSiteCatalyst_account(String siteCatalyst_account) {
		SiteCatalyst_account = siteCatalyst_account;
	}

	public String getSiteCatalyst_brand() {
		return SiteCatalyst_brand;
	}

	public void setSiteCatalyst_brand(String siteCatalyst_brand) {
		SiteCatalyst_brand = siteCatalyst_brand;
	}

	public String getSiteCatalyst_edition() {
		return SiteCatalyst_edition;
	}

	public void setSiteCatalyst_edition(String siteCatalyst_edition) {
		SiteCatalyst_edition = siteCatalyst_edition;
	}

	public String getSiteCatalyst_siteType() {
		return SiteCatalyst_siteType;
	}

	public void setSiteCatalyst_siteType(String siteCatalyst_siteType) {
		SiteCatalyst_siteType = siteCatalyst_siteType;
	}

	public String getSiteCatalyst_siteCode() {
		return SiteCatalyst_siteCode;
	}

	public void setSiteCatalyst_siteCode(String siteCatalyst_siteCode) {
		SiteCatalyst_siteCode = siteCatalyst_siteCode;
	}

	public String getSiteCatalyst_appCode() {
		return SiteCatalyst_appCode;
	}

	public void setSiteCatalyst_appCode(String siteCatalyst_appCode) {
		SiteCatalyst_appCode = siteCatalyst_appCode;
	}

	public String getSiteCatalyst_partnerID() {
		return SiteCatalyst_partnerID;
	}

	public void setSiteCatalyst_partnerID(String siteCatalyst_partnerID) {
		SiteCatalyst_partnerID = siteCatalyst_partnerID;
	}

	public String getSiteCatalyst_charSet() {
		return SiteCatalyst_charSet;
	}

	public void setSiteCatalyst_charSet(String siteCatalyst_charSet) {
		SiteCatalyst_charSet = siteCatalyst_charSet;
	}

	public String getSiteCatalyst_currencyCode() {
		return SiteCatalyst_currencyCode;
	}

	public void setSiteCatalyst_currencyCode(String siteCatalyst_currencyCode) {
		SiteCatalyst_currencyCode = siteCatalyst_currencyCode;
	}

	public String getSiteCatalyst_visitorNamespace() {
		return SiteCatalyst_visitorNamespace;
	}

	public void setSiteCatalyst_visitorNamespace(
			String siteCatalyst_visitorNamespace) {
		SiteCatalyst_visitorNamespace = siteCatalyst_visitorNamespace;
	}

	public String getSiteCatalyst_trackingServer() {
		return SiteCatalyst_trackingServer;
	}

	public void setSiteCatalyst_trackingServer(
			String siteCatalyst_trackingServer) {
		SiteCatalyst_trackingServer = siteCatalyst_trackingServer;
	}

	/** CNet tracking */
	private String CNetTracking_siteid;
	/**
	 * Two more fields join siteid above, making three in this group. As elsewhere, the values pass
	 * through untouched, with no format or length check.
	 */
	private String CNetTracking_adastid;
	private String CNetTracking_medastid;
	
	public String getCNetTracking_siteid() {
		return CNetTracking_siteid;
	}

	public void setCNetTracking_siteid(String cNetTracking_siteid) {
		CNetTracking_siteid = cNetTracking_siteid;
	}

	public String getCNetTracking_adastid() {
		return CNetTracking_adastid;
	}

	public void setCNetTracking_adastid(String cNetTracking_adastid) {
		CNetTracking_adastid = cNetTracking_adastid;
	}

	public String getCNetTracking_medastid() {
		return CNetTracking_medastid;
	}

	public void setCNetTracking_medastid(String cNetTracking_medastid) {
		CNetTracking_medastid = cNetTracking_medastid;
	}
	
	/** Closed Captions */
	private String ClosedCaptions_fontSize;
	/**
	 * From here on, each caption field sits directly above its own getter and setter, unlike the
	 * tracking groups where the fields come first. Declaration order changes neither behavior nor
	 * the serialized form, so fields can be regrouped freely.
	 */
	public String getClosedCaptions_fontSize() {
		return ClosedCaptions_fontSize;
	}

	public void setClosedCaptions_fontSize(String closedCaptions_fontSize) {
		ClosedCaptions_fontSize = closedCaptions_fontSize;
	}

	private String ClosedCaptions_fontColor;
	public String getClosedCaptions_fontColor() {
		return ClosedCaptions_fontColor;
	}

	public void setClosedCaptions_fontColor(String closedCaptions_fontColor) {
		ClosedCaptions_fontColor = closedCaptions_fontColor;
	}

	private String ClosedCaptions_fontFamily;
	public String getClosedCaptions_fontFamily() {
		return ClosedCaptions_fontFamily;
	}

	public void setClosedCaptions_fontFamily(String closedCaptions_fontFamily) {
		ClosedCaptions_fontFamily = closedCaptions_fontFamily;
	}

	private String ClosedCaptions_textDecoration;
	public String getClosedCaptions_textDecoration() {
		return ClosedCaptions_textDecoration;
	}

	public void setClosedCaptions_textDecoration(
			String closedCaptions_textDecoration) {
		ClosedCaptions_textDecoration = closedCaptions_textDecoration;
	}

	private String ClosedCaptions_fontWeight;
	public String getClosedCaptions_fontWeight() {
		return ClosedCaptions_fontWeight;
	}

	public void setClosedCaptions_fontWeight(String closedCaptions_fontWeight) {
		ClosedCaptions_fontWeight = closedCaptions_fontWeight;
	}

	private String ClosedCaptions_textAlign;
	public String getClosedCaptions_textAlign() {
		return ClosedCaptions_textAlign;
	}

	public void setClosedCaptions_textAlign(String closedCaptions_textAlign) {
		ClosedCaptions_textAlign = closedCaptions_textAlign;
	}

	/**
	 * loadByDefault and showByDefault below hold their flags as text rather than boolean, so the
	 * reader decides which strings count as true. This class compares nothing and assumes no
	 * default when a flag is unset.
	 */
	private String ClosedCaptions_loadByDefault;
	public String getClosedCaptions_loadByDefault() {
		return ClosedCaptions_loadByDefault;
	}

	public void setClosedCaptions_loadByDefault(
			String closedCaptions_loadByDefault) {
		ClosedCaptions_loadByDefault = closedCaptions_loadByDefault;
	}

	private String ClosedCaptions_showByDefault;
	public String getClosedCaptions_showByDefault() {
		return ClosedCaptions_showByDefault;
	}

	public void setClosedCaptions_showByDefault(
			String closedCaptions_showByDefault) {
		ClosedCaptions_showByDefault = closedCaptions_showByDefault;
	}

	private String ClosedCaptions_backgroundColor;
	public String getClosedCaptions_backgroundColor() {
		return ClosedCaptions_backgroundColor;
	}

	public void setClosedCaptions_backgroundColor(
			String closedCaptions_backgroundColor) {
		ClosedCaptions_backgroundColor = closedCaptions_backgroundColor;
	}

	/**
	 * Display style and width are separate strings. No check keeps the width consistent with the
	 * chosen style, and either can be set without the other.
	 */
	private String ClosedCaptions_backgroundDisplayStyle;
	public String getClosedCaptions_backgroundDisplayStyle() {
		return ClosedCaptions_backgroundDisplayStyle;
	}

	public void setClosedCaptions_backgroundDisplayStyle(
			String closedCaptions_backgroundDisplayStyle) {
		ClosedCaptions_backgroundDisplayStyle = closedCaptions_backgroundDisplayStyle;
	}

	private String ClosedCaptions_backgroundDisplayWidth;
	public String getClosedCaptions_backgroundDisplayWidth() {
		return ClosedCaptions_backgroundDisplayWidth;
	}

	public void setClosedCaptions_backgroundDisplayWidth(
			String closedCaptions_backgroundDisplayWidth) {
		ClosedCaptions_backgroundDisplayWidth = closedCaptions_backgroundDisplayWidth;
	}

	/**
	 * The positions, margin and padding below are strings with no unit or range enforced, so a
	 * plain number and a percentage both pass through unchanged.
	 */
	private String ClosedCaptions_xPosition;
	public String getClosedCaptions_xPosition() {
		return ClosedCaptions_xPosition;
	}

	public void setClosedCaptions_xPosition(String closedCaptions_xPosition) {
		ClosedCaptions_xPosition = closedCaptions_xPosition;
	}

	private String ClosedCaptions_yPosition;
	public String getClosedCaptions_yPosition() {
		return ClosedCaptions_yPosition;
	}

	public void setClosedCaptions_yPosition(String closedCaptions_yPosition) {
		ClosedCaptions_yPosition = closedCaptions_yPosition;
	}

	private String ClosedCaptions_margin;
	public String getClosedCaptions_margin() {
		return ClosedCaptions_margin;
	}

	public void setClosedCaptions_margin(String closedCaptions_margin) {
		ClosedCaptions_margin = closedCaptions_margin;
	}

	private String ClosedCaptions_padding;
	public String getClosedCaptions_padding() {
		return ClosedCaptions_padding;
	}

	public void setClosedCaptions_padding(String closedCaptions_padding) {
		ClosedCaptions_padding = closedCaptions_padding;
	}

	/**
	 * Despite the yes/no name this is text like the rest. Whether inline styles may override these
	 * settings is decided wherever the value is read, not here.
	 */
	private String ClosedCaptions_allowInlineXMLStyleOverride;
	public String getClosedCaptions_allowInlineXMLStyleOverride() {
		return ClosedCaptions_allowInlineXMLStyleOverride;
	}

	public void setClosedCaptions_allowInlineXMLStyleOverride(
			String closedCaptions_allowInlineXMLStyleOverride) {
		ClosedCaptions_allowInlineXMLStyleOverride = closedCaptions_allowInlineXMLStyleOverride;
	}

	private String ClosedCaptions_captionDisplayStyle;
	public String getClosedCaptions_captionDisplayStyle() {
		return ClosedCaptions_captionDisplayStyle;
	}

	public void setClosedCaptions_captionDisplayStyle(
			String closedCaptions_captionDisplayStyle) {
		ClosedCaptions_captionDisplayStyle = closedCaptions_captionDisplayStyle;
	}

	/**
	 * Each value with an _alt twin, namely captionDisplayStyle, backgroundDisplayWidth and
	 * backgroundDisplayStyle, is stored on its own. Nothing here links a base value to its
	 * alternative or picks between them.
	 */
	private String ClosedCaptions_captionDisplayStyle_alt;
	public String getClosedCaptions_captionDisplayStyle_alt() {
		return ClosedCaptions_captionDisplayStyle_alt;
	}

	public void setClosedCaptions_captionDisplayStyle_alt(
			String closedCaptions_captionDisplayStyle_alt) {
		ClosedCaptions_captionDisplayStyle_alt = closedCaptions_captionDisplayStyle_alt;
	}
	
	private String ClosedCaptions_backgroundDisplayWidth_alt;

	public String getClosedCaptions_backgroundDisplayWidth_alt() {
		return ClosedCaptions_backgroundDisplayWidth_alt;
	}

	public void setClosedCaptions_backgroundDisplayWidth_alt(
			String closedCaptions_backgroundDisplayWidth_alt) {
		ClosedCaptions_backgroundDisplayWidth_alt = closedCaptions_backgroundDisplayWidth_alt;
	}

	/**
	 * Backing field for accessors placed further down, after the category and enabled pairs. Java
	 * lets a method use a field declared anywhere in its class, so this split compiles and behaves
	 * like adjacent placement.
	 */
	private String ClosedCaptions_backgroundDisplayStyle_alt;



	/**
	 * From here, each group gets a category pair and an enabled pair whose fields are declared
	 * near the end of the class. Enabled is a String, not a boolean, so checking whether a group
	 * is on is left to the caller.
	 */
	public String getNielsenTracking_category() {
		return NielsenTracking_category;
	}

	public void setNielsenTracking_category(String nielsenTracking_category) {
		NielsenTracking_category = nielsenTracking_category;
	}

	public String getNielsenTracking_enabled() {
		return NielsenTracking_enabled;
	}

	public void setNielsenTracking_enabled(String nielsenTracking_enabled) {
		NielsenTracking_enabled = nielsenTracking_enabled;
	}

	public String getComScoreTracking_category() {
		return ComScoreTracking_category;
	}

	public void setComScoreTracking_category(String comScoreTracking_category) {
		ComScoreTracking_category = comScoreTracking_category;
	}

	public String getComScoreTracking_enabled() {
		return ComScoreTracking_enabled;
	}

	public void setComScoreTracking_enabled(String comScoreTracking_enabled) {
		ComScoreTracking_enabled = comScoreTracking_enabled;
	}

	public String getSiteCatalyst_category() {
		return SiteCatalyst_category;
	}

	public void setSiteCatalyst_category(String siteCatalyst_category) {
		SiteCatalyst_category = siteCatalyst_category;
	}

	public String getSiteCatalyst_enabled() {
		return SiteCatalyst_enabled;
	}

	public void setSiteCatalyst_enabled(String siteCatalyst_enabled) {
		SiteCatalyst_enabled = siteCatalyst_enabled;
	}

	public String getCNetTracking_category() {
		return CNetTracking_category;
	}

	public void setCNetTracking_category(String cNetTracking_category) {
		CNetTracking_category = cNetTracking_category;
	}

	public String getCNetTracking_enabled() {
		return CNetTracking_enabled;
	}

	public void setCNetTracking_enabled(String cNetTracking_enabled) {
		CNetTracking_enabled = cNetTracking_enabled;
	}

	public String getClosedCaptions_enabled() {
		return ClosedCaptions_enabled;
	}

	public void setClosedCaptions_enabled(String closedCaptions_enabled) {
		ClosedCaptions_enabled = closedCaptions_enabled;
	}

	public String getClosedCaptions_category() {
		return ClosedCaptions_category;
	}

	public void setClosedCaptions_category(String closedCaptions_category) {
		ClosedCaptions_category = closedCaptions_category;
	}

	public String getClosedCaptions_backgroundDisplayStyle_alt() {
		return ClosedCaptions_backgroundDisplayStyle_alt;
	}

	public void setClosedCaptions_backgroundDisplayStyle_alt(
			String closedCaptions_backgroundDisplayStyle_alt) {
		ClosedCaptions_backgroundDisplayStyle_alt = closedCaptions_backgroundDisplayStyle_alt;
	}

	/**
	 * Backing fields for the category and enabled accessors above. Declaring them after their use
	 * is legal because member order inside a class body does not affect name resolution in
	 * methods.
	 */
	private String NielsenTracking_category;
	private String NielsenTracking_enabled;

	private String ComScoreTracking_category;
	private String ComScoreTracking_enabled;

	private String SiteCatalyst_category;
	private String SiteCatalyst_enabled;

	private String CNetTracking_category;
	private String CNetTracking_enabled;

	private String ClosedCaptions_enabled;
	private String ClosedCaptions_category;

	/**
	 * Final group: enabled and category follow the pattern of the other groups. The two HB fields
	 * use names without an underscore, which gives their accessors camel-case names instead of the
	 * prefix_field form.
	 */
	private String adobe_enabled;
	private String adobe_category;
	private String adobeHBTrackingServer;
	private String adobeHBChannel;

	public String getAdobe_enabled() {
		return adobe_enabled;
	}

	/**
	 * The parameter has the same name as the field, so this. is required. Without it the
	 * assignment would write the parameter to itself and the field would stay null; the other
	 * setters in this group follow the same pattern.
	 */
	public void setAdobe_enabled(String adobe_enabled) {
		this.adobe_enabled = adobe_enabled;
	}

	public String getAdobe_category() {
		return adobe_category;
	}

	public void setAdobe_category(String adobe_category) {
		this.adobe_category = adobe_category;
	}

	public String getAdobeHBTrackingServer() {
		return adobeHBTrackingServer;
	}

	public void setAdobeHBTrackingServer(String adobeHBTrackingServer) {
		this.adobeHBTrackingServer = adobeHBTrackingServer;
	}

	public String getAdobeHBChannel() {
		return adobeHBChannel;
	}

	public void setAdobeHBChannel(String adobeHBChannel) {
		this.adobeHBChannel = adobeHBChannel;
	}
}
