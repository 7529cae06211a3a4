package com.obrirel.apps.caldelin.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "paging" object of a feed list: how many items there are, how many a page holds, and the
 * links to the pages before and after (null where there is none).
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private int limit;
    private int offset;
    private String next;
    private String prev;

    public static Paging fromJson(JSONObject joPaging) {
        Paging paging = new Paging();
        paging.total = joPaging.optInt("total", 0);
        paging.limit = joPaging.optInt("limit", 0);
        paging.offset = joPaging.optInt("offset", 0);
        paging.next = joPaging.isNull("next") ? null : joPaging.optString("next", null);
        paging.prev = joPaging.isNull("prev") ? null : joPaging.optString("prev", null);
        return paging;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }
}
