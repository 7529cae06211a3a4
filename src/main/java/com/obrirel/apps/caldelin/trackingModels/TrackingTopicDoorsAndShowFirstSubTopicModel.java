/*
 * Holds a set of short string keys as mutable per-instance fields, each starting from a literal
 * default, and exposes every one through a plain getter and setter that do no checking or
 * conversion. Most numbered entries come in pairs: a "cN" value sits beside a "D=vN" value with
 * the same number N. A new instance already carries every default, so a caller only needs to call
 * the setters for keys it wants to replace. Nothing here requires the calls to happen in any
 * order, and no state is shared between instances.
 */
package com.obrirel.apps.caldelin.trackingModels;

import java.io.Serializable;

public class TrackingTopicDoorsAndShowFirstSubTopicModel implements Serializable {
    /**
     * Version stamp for Java serialization. A serialized instance only deserializes into a class
     * with the same value, so changing it makes previously serialized copies unreadable.
     */
    private static final long serialVersionUID = 1529957954810358107L;
    /**
     * These fields are neither static nor final, so each instance starts from these literals, and
     * a setter changes only its own instance while other instances keep the defaults.
     */
    private String LIST1 = "l1";
    private String S_PAGENAME = "pageName";
    private String S_CHANNEL = "ch";
    private String S_PAGETYPE = "pageType";
    private String HIER1 = "h1";


    /**
     * From here each prop field pairs with an evar field whose default is "D=v" plus the same
     * number, for example S_PROP2 "c2" beside S_EVAR2 "D=v2". Keep the numbers matched when adding
     * or editing a pair.
     */
    private String S_PROP2 = "c2";
    private String S_EVAR2 = "D=v2";

    private String S_PROP3 = "c3";
    private String S_EVAR3 = "D=v3";

    private String S_PROP5 = "c5";
    private String S_EVAR5 = "D=v5";

    private String S_PROP6 = "c6";
    private String S_EVAR6 = "D=v6";

    private String S_PROP8 = "c8";
    private String S_EVAR8 = "D=v8";

    /**
     * S_PROP9 is the only prop in this class without an evar counterpart, so there is no S_EVAR9
     * field or accessor.
     */
    private String S_PROP9 = "c9";

    private String S_PROP10 = "c10";
    private String S_EVAR10 = "D=v10";

    private String S_PROP11 = "c11";
    private String S_EVAR11 = "D=v11";

    private String S_PROP22 = "c22";
    private String S_EVAR22 = "D=v22";

    private String S_PROP23 = "c23";
    private String S_EVAR23 = "D=v23";

    private String S_PROP24 = "c24";
    private String S_EVAR24 = "D=v24";

    public String getLIST1() {
        return LIST1;
    }

    /**
     * Setters store the argument exactly as given, including null or an empty string. A later
     * getter returns that value, with no fallback to the original default.
     */
    public void setLIST1(String LIST1) {
        this.LIST1 = LIST1;
    }

    public String getS_PAGENAME() {
        return S_PAGENAME;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment reaches the
     * field. setLIST1 and setHIER1 need "this." because their parameters match the field names
     * exactly.
     */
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

    public void setHIER1(String HIER1) {
        this.HIER1 = HIER1;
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
}
