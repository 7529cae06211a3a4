/*
 * A serializable holder of string settings, each starting from a short fixed default and reachable
 * through its own getter and setter, with no logic beyond storing and returning values. Its layout
 * matches the gallery model in the same package but adds more numbered entries: pairs 4, 25, 28,
 * 31, 38 and 41, plus a lone S_PROP32. Each instance keeps its own values, and a setter changes
 * only the object it is called on. No method depends on another having been called first.
 */
package com.obrirel.apps.caldelin.trackingModels;

import java.io.Serializable;

public class TrackingDoorModel implements Serializable{
	
	/**
	 * This value is the one Java serialization checks when reading an instance of this class back.
	 * Changing it breaks loading of objects written before the change.
	 */
	private static final long serialVersionUID = -2338979427347450510L;
	/**
	 * These fields are non-static and non-final, so every new instance begins with these defaults
	 * and any of them can be replaced later.
	 */
	private String LIST1 = "l1";	
	private String LIST2 = "l2";	
	private String LIST3 = "l3";	
	private String S_PAGENAME = "pageName";
	private String S_CHANNEL = "ch";
	private String S_PAGETYPE = "pageType";
	private String HIER1 = "h1";
	/**
	 * Each numbered prop field defaults to "c" followed by its number, and each evar field
	 * defaults to "D=v" followed by the same number. For example, S_PROP3 is "c3" and S_EVAR3 is
	 * "D=v3".
	 */
	private String S_PROP2 = "c2";
	private String S_EVAR2 = "D=v2";
	private String S_PROP3 = "c3";
	private String S_EVAR3 = "D=v3";
	/**
	 * The 4 pair is present here but not in the gallery model, so code shared across both models
	 * cannot rely on it.
	 */
	private String S_PROP4 = "c4";
	private String S_EVAR4 = "D=v4";
	private String S_PROP5 = "c5";
	private String S_EVAR5 = "D=v5";
	private String S_PROP6 = "c6";
	private String S_EVAR6 = "D=v6";
	private String S_PROP8 = "c8";
	private String S_EVAR8 = "D=v8";
	/**
	 * S_PROP9 stands alone, with no S_EVAR9 partner, so only "c9" is defined for that number.
	 */
	private String S_PROP9 = "c9";
	private String S_PROP10 = "c10";
	private String S_EVAR10 = "D=v10";
	private String S_PROP11 = "c11";
	private String S_EVAR11 = "D=v11";
	private String S_PROP20 = "c20";
	/**
	 * The extra semicolon is an empty declaration that Java allows and that changes nothing.
	 */
	private String S_EVAR20  = "D=v20";;	
	private String S_PROP22 = "c22";
	private String S_EVAR22  = "D=v22";
	private String S_PROP23 = "c23";
	private String S_EVAR23  = "D=v23";
	private String S_PROP24 = "c24";
	private String S_EVAR24 = "D=v24" ;
	/**
	 * The 25 and 28 pairs appear only in this model.
	 */
	private String S_PROP25 = "c25";
	private String S_EVAR25 = "D=v25" ;
	private String S_PROP27 = "c27";
	private String S_EVAR27 = "D=v27" ;
	private String S_PROP28 = "c28";
	private String S_EVAR28 = "D=v28" ;
	private String S_PROP30 = "c30";
	private String S_EVAR30 = "D=v30";
	/**
	 * S_PROP32 defaults to "c32" and, like S_PROP9, has no evar partner. The 31 pair is also found
	 * only in this model.
	 */
	private String S_PROP31 = "c31";
	private String S_EVAR31 = "D=v31";
	private String S_PROP32 = "c32";
	private String S_PROP37 = "c37" ;
	private String S_EVAR37 = "D=v37" ;
	/**
	 * The 38 and 41 pairs complete the numbered entries and exist only in this class.
	 */
	private String S_PROP38 = "c38";
	private String S_EVAR38 = "D=v38";
	private String S_PROP41 = "c41";
	private String S_EVAR41 = "D=v41";
	
	
	
	/**
	 * Getters return the field's current value directly. The result is the default until something
	 * is set, and then it is whatever was last stored.
	 */
	public String getLIST1() {
		return LIST1;
	}
	/**
	 * Setters overwrite the field with the argument as given, with no check, so a null passed in
	 * is what the getter will later return.
	 */
	public void setLIST1(String lIST1) {
		LIST1 = lIST1;
	}
	public String getLIST2() {
		return LIST2;
	}
	public void setLIST2(String lIST2) {
		LIST2 = lIST2;
	}
	public String getLIST3() {
		return LIST3;
	}
	public void setLIST3(String lIST3) {
		LIST3 = lIST3;
	}
	public String getS_PAGENAME() {
		return S_PAGENAME;
	}
	public void setS_PAGENAME(String s_PAGENAME) {
		S_PAGENAME = s_PAGENAME;
	}
	public String getS_CHANNEL() {
		return S_CHANNEL;
	}
	public void setS_CHANNEL(String s_CHANNEL) {
		S_CHANNEL = s_CHANNEL;
	}
	public String getS_PAGETYPE() {
		return S_PAGETYPE;
	}
	public void setS_PAGETYPE(String s_PAGETYPE) {
		S_PAGETYPE = s_PAGETYPE;
	}
	public String getHIER1() {
		return HIER1;
	}
	public void setHIER1(String hIER1) {
		HIER1 = hIER1;
	}
	public String getS_PROP2() {
		return S_PROP2;
	}
	public void setS_PROP2(String s_PROP2) {
		S_PROP2 = s_PROP2;
	}
	public String getS_EVAR2() {
		return S_EVAR2;
	}
	public void setS_EVAR2(String s_EVAR2) {
		S_EVAR2 = s_EVAR2;
	}
	public String getS_PROP3() {
		return S_PROP3;
	}
	public void setS_PROP3(String s_PROP3) {
		S_PROP3 = s_PROP3;
	}
	public String getS_EVAR3() {
		return S_EVAR3;
	}
	public void setS_EVAR3(String s_EVAR3) {
		S_EVAR3 = s_EVAR3;
	}
	/**
	 * These accessors cover the 4 pair, which exists only in this model.
	 */
	public String getS_PROP4() {
		return S_PROP4;
	}
	public void setS_PROP4(String s_PROP4) {
		S_PROP4 = s_PROP4;
	}
	public String getS_EVAR4() {
		return S_EVAR4;
	}
	public void setS_EVAR4(String s_EVAR4) {
		S_EVAR4 = s_EVAR4;
	}
	public String getS_PROP5() {
		return S_PROP5;
	}
	public void setS_PROP5(String s_PROP5) {
		S_PROP5 = s_PROP5;
	}
	public String getS_EVAR5() {
		return S_EVAR5;
	}
	public void setS_EVAR5(String s_EVAR5) {
		S_EVAR5 = s_EVAR5;
	}
	public String getS_PROP6() {
		return S_PROP6;
	}
	public void setS_PROP6(String s_PROP6) {
		S_PROP6 = s_PROP6;
	}
	public String getS_EVAR6() {
		return S_EVAR6;
	}
	public void setS_EVAR6(String s_EVAR6) {
		S_EVAR6 = s_EVAR6;
	}
	public String getS_PROP8() {
		return S_PROP8;
	}
	public void setS_PROP8(String s_PROP8) {
		S_PROP8 = s_PROP8;
	}
	public String getS_EVAR8() {
		return S_EVAR8;
	}
	public void setS_EVAR8(String s_EVAR8) {
		S_EVAR8 = s_EVAR8;
	}
	/**
	 * Only one getter and one setter exist for number 9, because there is no matching evar field.
	 */
	public String getS_PROP9() {
		return S_PROP9;
	}
	public void setS_PROP9(String s_PROP9) {
		S_PROP9 = s_PROP9;
	}
	public String getS_PROP10() {
		return S_PROP10;
	}
	public void setS_PROP10(String s_PROP10) {
		S_PROP10 = s_PROP10;
	}
	public String getS_EVAR10() {
		return S_EVAR10;
	}
	public void setS_EVAR10(String s_EVAR10) {
		S_EVAR10 = s_EVAR10;
	}
	public String getS_PROP11() {
		return S_PROP11;
	}
	public void setS_PROP11(String s_PROP11) {
		S_PROP11 = s_PROP11;
	}
	public String getS_EVAR11() {
		return S_EVAR11;
	}
	public void setS_EVAR11(String s_EVAR11) {
		S_EVAR11 = s_EVAR11;
	}
	public String getS_PROP20() {
		return S_PROP20;
	}
	public void setS_PROP20(String s_PROP20) {
		S_PROP20 = s_PROP20;
	}
	public String getS_EVAR20() {
		return S_EVAR20;
	}
	public void setS_EVAR20(String s_EVAR20) {
		S_EVAR20 = s_EVAR20;
	}
	public String getS_PROP22() {
		return S_PROP22;
	}
	public void setS_PROP22(String s_PROP22) {
		S_PROP22 = s_PROP22;
	}
	public String getS_EVAR22() {
		return S_EVAR22;
	}
	public void setS_EVAR22(String s_EVAR22) {
		S_EVAR22 = s_EVAR22;
	}
	public String getS_PROP23() {
		return S_PROP23;
	}
	public void setS_PROP23(String s_PROP23) {
		S_PROP23 = s_PROP23;
	}
	public String getS_EVAR23() {
		return S_EVAR23;
	}
	public void setS_EVAR23(String s_EVAR23) {
		S_EVAR23 = s_EVAR23;
	}
	public String getS_PROP24() {
		return S_PROP24;
	}
	public void setS_PROP24(String s_PROP24) {
		S_PROP24 = s_PROP24;
	}
	public String getS_EVAR24() {
		return S_EVAR24;
	}
	public void setS_EVAR24(String s_EVAR24) {
		S_EVAR24 = s_EVAR24;
	}
	/**
	 * These accessors expose the 25 pair and, like the other numbered pairs, do nothing beyond
	 * reading and writing the field.
	 */
	public String getS_PROP25() {
		return S_PROP25;
	}
	public void setS_PROP25(String s_PROP25) {
		S_PROP25 = s_PROP25;
	}
	public String getS_EVAR25() {
		return S_EVAR25;
	}
	public void setS_EVAR25(String s_EVAR25) {
		S_EVAR25 = s_EVAR25;
	}
	public String getS_PROP27() {
		return S_PROP27;
	}
	public void setS_PROP27(String s_PROP27) {
		S_PROP27 = s_PROP27;
	}
	public String getS_EVAR27() {
		return S_EVAR27;
	}
	public void setS_EVAR27(String s_EVAR27) {
		S_EVAR27 = s_EVAR27;
	}
	public String getS_PROP28() {
		return S_PROP28;
	}
	public void setS_PROP28(String s_PROP28) {
		S_PROP28 = s_PROP28;
	}
	public String getS_EVAR28() {
		return S_EVAR28;
	}
	public void setS_EVAR28(String s_EVAR28) {
		S_EVAR28 = s_EVAR28;
	}
	public String getS_PROP30() {
		return S_PROP30;
	}
	public void setS_PROP30(String s_PROP30) {
		S_PROP30 = s_PROP30;
	}
	public String getS_EVAR30() {
		return S_EVAR30;
	}
	public void setS_EVAR30(String s_EVAR30) {
		S_EVAR30 = s_EVAR30;
	}
	public String getS_PROP31() {
		return S_PROP31;
	}
	public void setS_PROP31(String s_PROP31) {
		S_PROP31 = s_PROP31;
	}
	public String getS_EVAR31() {
		return S_EVAR31;
	}
	public void setS_EVAR31(String s_EVAR31) {
		S_EVAR31 = s_EVAR31;
	}
	/**
	 * S_PROP32 has accessors for its single field only, since no partner field exists for that
	 * number.
	 */
	public String getS_PROP32() {
		return S_PROP32;
	}
	public void setS_PROP32(String s_PROP32) {
		S_PROP32 = s_PROP32;
	}
	public String getS_PROP37() {
		return S_PROP37;
	}
	public void setS_PROP37(String s_PROP37) {
		S_PROP37 = s_PROP37;
	}
	public String getS_EVAR37() {
		return S_EVAR37;
	}
	public void setS_EVAR37(String s_EVAR37) {
		S_EVAR37 = s_EVAR37;
	}
	public String getS_PROP38() {
		return S_PROP38;
	}
	public void setS_PROP38(String s_PROP38) {
		S_PROP38 = s_PROP38;
	}
	public String getS_EVAR38() {
		return S_EVAR38;
	}
	public void setS_EVAR38(String s_EVAR38) {
		S_EVAR38 = s_EVAR38;
	}
	/**
	 * The 41 accessors are the last members of the class and follow the same read-and-overwrite
	 * pattern as every field above.
	 */
	public String getS_PROP41() {
		return S_PROP41;
	}
	public void setS_PROP41(String s_PROP41) {
		S_PROP41 = s_PROP41;
	}
	public String getS_EVAR41() {
		return S_EVAR41;
	}
	public void setS_EVAR41(String s_EVAR41) {
		S_EVAR41 = s_EVAR41;
	}
}
