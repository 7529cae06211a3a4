/*
 * Turns media-player events into tracking messages, using one shared instance that getInstance
 * creates and initializes once. processEvent drops a call that repeats the previous one, passes
 * the event to EventProcessor, and splits the comma-separated result into time, code, description
 * and position. It then updates per-item counters in metval, where slot 0 is content and slot 1 is
 * an ad, as chosen by adOrContent. It may put a summation or error string in front of the message,
 * hands it to MessageManager.addMessage, and calls report for some codes. report adds
 * product-specific query parameters and flushes the batch through MessageManager.report. Load
 * events cache their message, and getParFromEvD reads tagged values from that cache to build the
 * iag and extra parameter strings that report adds later.
 */
package com.torvetia.collection;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each list in metval and metval_title is indexed by slot, with 0 for content and 1 for an ad.
 * Reading a slot before a load has created it throws, so load handling must come first.
 */
public class Metric {

    /**
     * Replaced in init; it turns raw events into message strings and supplies the event-code enum
     * used to pick report calls.
     */
    private EventProcessor _eventProcessor = new EventProcessor();
    /**
     * Holds the value returned by the last MessageManager.addMessage call; processEvent calls
     * report(1) once it reaches _msgMax.
     */
    private Number _currentMsgSize = 0;
    /**
     * Strings handed to MessageManager.report as an array; report replaces the list with a new
     * empty one after each flush.
     */
    private ArrayList<String> _content;
    /**
     * Set at the end of the constructor; report does nothing while it is false, and processEvent
     * sends messages to addMessage only when it is true.
     */
    private Boolean _started = false;
    /**
     * Cleared by resetFocusNumber; getViewState and genSummation use focus counters only while it
     * is true.
     */
    private Boolean _focusWorks = false;

    /**
     * Batch-size threshold; init replaces it with the "msgmax" parameter only when that parses to
     * a value above zero.
     */
    public Number _msgMax = 1850;
    /**
     * Comma-separated interval list from the "msgint" parameter, parsed by setMessageIntervals.
     */
    public String _msgInt = "";
    public String _defmsgInt = "";
    /**
     * Ascending heartbeat thresholds still pending for content; each event of code 49 that crosses
     * the first one removes it.
     */
    public List<Integer> _msgActInt;

    public Boolean _msgCookie = false;
    /**
     * Counts stop events since the last load; once a stop has been recorded (resetStop 1), any
     * stop after the fifth returns at once.
     */
    public Integer numStops = 0;
    /**
     * Collector address built by init and passed to MessageManager.
     */
    public String _ggAddress;
    public String _ggSrcAddress;
    public String _ggtrackid;
    public String _ggplayername;
    /**
     * Set to 2 by the constructor; any value other than 1 makes init build the collector address
     * and report add product parameters.
     */
    public Integer _ggmsgfmt;
    /**
     * Report code held back while "controlsend" is "true"; report sends it only when code 5
     * arrives.
     */
    public Integer _lastssent;
    /**
     * Prebuilt iag parameter strings for content (iaguc) and ad (iagua), filled by buildIAGParams
     * and added by report.
     */
    public String iaguc = "";
    public String iagua = "";
    /**
     * Prebuilt extra parameter strings for content (scxpc) and ad (scxpa), filled by
     * buildExtraParams.
     */
    public String scxpc = "";
    public String scxpa = "";
    /**
     * Message from a code-1 event, held until the next queued message, put in front of it with a
     * "|||" separator, and then cleared.
     */
    public String loadplayermsg = "";
    /**
     * Defaults to "Android" in init; change-channel events replace it, and report cuts it to 127
     * characters when it is longer than 128.
     */
    public String _pageUrl = null;
    public MessageManager _messageManager;
    /**
     * Interaction count since the last load or code-4 event; processEvent stops queuing most
     * events once it passes a cap derived from the video length.
     */
    public Integer intCount = 0;
    /**
     * Set by genError and cleared at the start of each processEvent call; while it is set,
     * processEvent returns before queuing anything.
     */
    public Boolean errFound = false;
    /**
     * Allowed interactions per minute of video, multiplied by the length in whole minutes to give
     * the cap.
     */
    public Integer MaxIntPerMin = 10;
    public String extUserId = "0";

    private static Metric _instance;
    public String videoType;
    public int adOrContent = 0; // 0 = content and 1 = ad
    /**
     * The slot the outgoing report describes; processEvent copies adOrContent into it before the
     * switch, so an event that changes the slot still reports the previous one.
     */
    public Integer prevadOrContent = 0; // 0 = content and 1 = ad
    public String _contLoadMsg;
    public String _adLoadMsg;
    /**
     * Copy of the init parameters, with "prod" defaulting to "vc" when it is absent.
     */
    public Map<String, String> _globalParams = new HashMap<String, String>();
    public Integer playState = 0; // 0 = stopped 1 = playing
    /**
     * Last volume seen, where -1 means none has been recorded yet.
     */
    public Integer saveSound = -1;
    /**
     * Stream-buffer count, sum and maximum gathered by code-25 events; genSummation writes them
     * out and sets all three back to zero.
     */
    public Integer nsbc = 0;
    public Integer nsbs = 0;
    public Integer nsbm = 0;
    // 3 after a LoadVideo without play, 5 after a PlayVideo without load
    public Integer playLoadDet = 0;
    public Integer replayDet = 0; // any play -> play is a replay of content.
    public Integer resetStop = 0; //use this with metval stop state to prevent sending duplicate stops
    /**
     * Type and parameters of the previous processEvent call, compared in order to drop exact
     * repeats; change-channel handling also reads lparam1 and lparam2.
     */
    public String lfunctionType;
    public Object lparam1;
    public String lparam2;
    public String lparam3;
    public String lparam4;
    /**
     * Per-metric counters, keyed by metric name, with one list entry per slot.
     */
    public Map<String, ArrayList<Integer>> metval;
    public String sock;

    /**
     * Title per slot, taken from the load message's title tag or, for an existing slot, from the
     * event description.
     */
    public ArrayList<String> metval_title;

    /**
     * Every metval list starts empty with capacity 2; clearMetval grows a list to the needed slot
     * when a load arrives.
     */
    public Metric() {
        this._ggmsgfmt = 2;
        this.metval = new HashMap<String, ArrayList<Integer>>();
        metval_title = new ArrayList<String>(2);
        this.metval.put("CreateSummation", new ArrayList<Integer>(2));
        this.metval.put("PlayActual", new ArrayList<Integer>(2));
        this.metval.put("PlayLocation", new ArrayList<Integer>(2));
        this.metval.put("SoundActual", new ArrayList<Integer>(2));
        this.metval.put("FocusActual", new ArrayList<Integer>(2));
        this.metval.put("SoundIndex", new ArrayList<Integer>(2));
        this.metval.put("ScreenIndex", new ArrayList<Integer>(2));
        this.metval.put("SeekIndex", new ArrayList<Integer>(2));
        this.metval.put("ClickIndex", new ArrayList<Integer>(2));
        this.metval.put("DownloadIndex", new ArrayList<Integer>(2));
        this.metval.put("ExplicitRating", new ArrayList<Integer>(2));
        this.metval.put("SaveIndex", new ArrayList<Integer>(2));
        this.metval.put("ShareIndex", new ArrayList<Integer>(2));
        this.metval.put("PublishIndex", new ArrayList<Integer>(2));
        this.metval.put("InteractIndex", new ArrayList<Integer>(2));
        this.metval.put("VideoLength", new ArrayList<Integer>(2));
        this.metval.put("FocusPings", new ArrayList<Integer>(2));
        this.metval.put("MuteIndex", new ArrayList<Integer>(2));
        this.metval.put("PlayMax", new ArrayList<Integer>(2));
        this.metval.put("StopState", new ArrayList<Integer>(2));
        _started = true;
    }

    /**
     * Resets slot mpos to 0 when it exists; otherwise zeros are appended until slot mpos exists.
     * On empty lists a content load creates slot 0, and a first ad load after that creates slot 1.
     */
    private void clearMetval(int mpos) {
        for (Map.Entry<String, ArrayList<Integer>> entry : this.metval.entrySet()) {
            ArrayList<Integer> vlist = entry.getValue();
            int i = vlist.size();
            if (i > mpos){
                vlist.set(mpos,0);
            }
            else
                while (vlist.size() <= mpos) vlist.add(0);
            // The list is changed in place; putting the same reference back leaves the map
            // unchanged.
            entry.setValue(vlist);
        }
    }

    /**
     * Parameters take effect only on the first call; later calls return the existing instance and
     * ignore objParams.
     */
    public static Metric getInstance(Map<String,String> objParams) {
        if (_instance == null) {
            _instance = new Metric();
            // The site section "0" becomes extUserId. The empty URL is replaced because _ggmsgfmt
            // is 2 by this point.
            _instance.init("Android", "0", 10000, "", "3.70", objParams, "");
        }
        return _instance;
    }

    /**
     * Overwrites one existing slot and returns true. A missing key or slot throws inside the try,
     * is logged, and returns false, so this never grows a list. No caller shown uses the return
     * value.
     */
    private boolean setMetricKey(String key, int mpos, int val) {
        boolean retval = false;
        try {
            if (this.metval.get(key).get(mpos) != null) {
                this.metval.get(key).set(mpos, val);
                retval = true;
            } else {
                Log.e("setMetricKey", "Key is not an index in bucket");
            }
        } catch (Exception ex) {
            Log.e("Metric", "Error in setMetricKey: " + ex);
        }
        return retval;
    }

    /**
     * Turns each percent entry of _msgInt into a play time based on the current slot's
     * VideoLength. For example, "25%,50%" with a length of 120 gives 25*120/100 = 30 and 60. An
     * empty _msgInt yields a single 0 entry, which is removed below and leaves the list empty.
     */
    private void setMessageIntervals() {
        int i;
        int mp = 0;
        String[] bm = _msgInt.split(",");    // break up _msgInt by comma
        String[] tp;
        _msgActInt = new ArrayList<Integer>();
        for (String msgInt : bm) {
            mp = parseToInteger(msgInt);
            if (mp == -1) {    // if the message interval still hasn't been deduced
                tp = msgInt.split("%");    // break up the message interval by %
                mp = parseToInteger(tp[0]);
                if (mp == -1)
                    _msgActInt.add(0);
                else {
                    // Integer arithmetic truncates the result, so 33% of 100 gives 33 and 33% of
                    // 10 gives 3.
                    _msgActInt.add(mp * metval.get("VideoLength").get(adOrContent) / 100);
                }
            }
        }
        if (_msgActInt.size() > 0) {
            Collections.sort(_msgActInt);

            // drop duplicates, then a leading zero interval
            i = _msgActInt.size();
            // Walks from the end and removes the earlier of two equal neighbours. For example,
            // [0,30,30,60] becomes [0,30,60] when i is 2, and later checks then compare against
            // the shortened list.
            while (i-- > 0) {
                if (i <= 0) break;
                if (_msgActInt.get(i).equals(_msgActInt.get(i - 1)))
                    _msgActInt.remove(i - 1);
            }
            // A threshold of 0 would fire at once, so a leading zero from an unparsable or 0%
            // entry is dropped.
            if (_msgActInt.get(0) == 0) {
                _msgActInt.remove(0);
            }
        }
    }

    /**
     * Returns the text between <name> and </name> in the cached load message for the slot, or ""
     * when the tag is missing, empty or not closed. For example, "<length>120</length>" with name
     * "length" gives "120". The cached message for the slot must have been set.
     */
    private String getParFromEvD(String name, Integer adOrContent) {
        String result = "";
        String tmp;
        String evk;
        int lenpos1;
        int lenpos2;
        if (adOrContent == 1) {
            tmp = _adLoadMsg;
        } else {
            tmp = _contLoadMsg;
        }
        if (tmp.isEmpty()) {
            return "";
        }
        lenpos1 = tmp.indexOf("<" + name + ">");
        lenpos2 = -1;
        evk = name;
        if (lenpos1 >= 0) {
            // Moves past the opening tag: for "length", that is 6 characters of the name plus the
            // 2 angle brackets.
            lenpos1 += name.length() + 2;
            lenpos2 = tmp.indexOf("</" + evk + ">", lenpos1);
        }
        System.out.println("name == " + name + ", lenpos1 == " + lenpos1 + ", lenpos2 == " + lenpos2);
        if (lenpos1 >= 0 && lenpos2 > lenpos1) {
            result = tmp.substring(lenpos1, lenpos2);
        }
        return result;
    }

    /**
     * Looks up the tag "iag_" plus sname in the slot's load message. When it is present, it
     * returns "&pr=iag.<sname>,<encoded value>", which overrides the default; otherwise it returns
     * ldef, or "" when ldef is null.
     */
    private String getiagval(String sname, String ldef, int lint) {
        String ev;
        ev = getParFromEvD("iag_" + sname, lint);
        if ((ev != null) && (ev != "")) {
            return "&pr=iag." + sname + "," + encodeURIComponent(ev);
        } else {
            if (ldef == null) return "";
            else return ldef;
        }
    }

    /**
     * Builds iaguc or iagua for the slot and leaves it unchanged when "prod" lacks "iag". Values
     * come from global parameters and the content load message, then iag_ tags in the content
     * message override them, and for an ad, iag_ tags in the ad message override again.
     */
    private void buildIAGParams(Integer adOrContent, String ldesc, String adPos, String lparam3, String lparam4) {
        System.out.println("metval_title ==" + metval_title);
        if (_globalParams.get("prod").indexOf("iag") < 0) {
            //production list does not contain IAG
            return;
        }
        // Each piece is either empty or one "&pr=iag.<key>,<value>" query segment.
        String sid = "", tfid = "", bcr = "", oad = "", pgm = "", epi = "", seg = "", pd = "", brn = "", ap = "", cte = "", fp = "", pod = "", apt = "", cust1 = "";

        // The slot's string is cleared before the opt-out check, so an "iagads" or "iagconten"
        // value of 2 leaves it empty.
        if (adOrContent > 0) {
            iagua = "";
            if (_globalParams.get("iagads") != null
                    && parseToInteger(_globalParams.get("iagads")) == 2) {
                return;
            }
        } else {
            iaguc = "";
            if (_globalParams.get("iagconten") != null
                    && parseToInteger(_globalParams.get("iagconten")) == 2) {
                return;
            }
        }

        if (_globalParams.get("sid") != null) {
            sid = "&pr=iag.sid," + _globalParams.get("sid");
        }
        if (_globalParams.get("tfid") != null) {
            tfid = "&pr=iag.tfid," + _globalParams.get("tfid");
        }
        // bcr is set from clientid on every path, even when clientid is absent.
        bcr = "&pr=iag.bcr," + _globalParams.get("clientid");

        // Content items and non-preroll ads take program, episode, segment, pd and oad from the
        // content load message (slot 0); preroll ads skip this block.
        if (adOrContent == 0 || !"preroll".equals(adPos)) {
            String tmp = getParFromEvD("iagcategory", 0);
            // Falls back from the iagcategory tag to category, and then to the literal "general".
            if ((tmp == null) || (tmp == ""))
                tmp = getParFromEvD("category", 0);

            if ((tmp != null) && (tmp != ""))
                pgm = "&pr=iag.pgm," + encodeURIComponent(tmp);
            else
                pgm = "&pr=iag.pgm,general";
            tmp = getParFromEvD("title", 0);

            if ((tmp != null) && (tmp != "")) {
                epi = "&pr=iag.epi," + encodeURIComponent(tmp);
            } else {
                // Without a title tag, the content title in metval_title slot 0 is used; one
                // longer than 256 characters is cut to 255. That slot must already exist.
                String tst = metval_title.get(0);
                if (tst.length() > 256) {
                    tst = metval_title.get(0).substring(0, 255);
                }
                epi = "&pr=iag.epi," + encodeURIComponent(tst);
            }
            // Segment numbers above 1 come from lparam4; anything else, including non-numeric text
            // that parses to -1, becomes "1".
            if (parseToInteger(lparam4) > 1) {
                seg = "&pr=iag.seg," + encodeURIComponent(lparam4);
            } else {
                seg = "&pr=iag.seg," + "1";
            }
            // The pd tag wins over the global "pd" parameter; when neither is set, the segment is
            // left out.
            pd = getParFromEvD("pd", 0);
            if (pd == null || pd.isEmpty()) {
                pd = _globalParams.get("pd");
            }
            if ((pd != null) && (pd != ""))
                pd = "&pr=iag.pd," + encodeURIComponent(pd);
            else
                pd = "";

            oad = getParFromEvD("oad", 0);
            if ((oad != null) && (oad != ""))
                oad = "&pr=iag.oad," + encodeURIComponent(oad);
            else
                oad = "";
            // iag_ tags in the content load message override the values built above.
            sid = getiagval("sid", sid, 0);
            tfid = getiagval("tfid", tfid, 0);
            bcr = getiagval("bcr", bcr, 0);
            pgm = getiagval("pgm", pgm, 0);
            epi = getiagval("epi", epi, 0);
        }
        // fp and cust1 come only from iag_ tags in the slot's own load message and are empty when
        // the tag is absent.
        fp = getiagval("fp", null, adOrContent);
        cust1 = getiagval("cust1", null, adOrContent);

        if (adOrContent > 0) {
            // brn and cte exist only for ads. The ad position maps to mid or post, and any other
            // value, such as "preroll" or "ad", maps to pre.
            brn = "&pr=iag.brn," + _globalParams.get("clientid");
            cte = "&pr=iag.cte," + encodeURIComponent(ldesc);
            if ("midroll".equals(adPos))
                ap = "&pr=iag.ap,mid";
            else if ("postroll".equals(adPos))
                ap = "&pr=iag.ap,post";
            else
                ap = "&pr=iag.ap,pre";
            // iag_ tags in the ad load message take priority over every value computed so far.
            sid = getiagval("sid", sid, adOrContent);
            tfid = getiagval("tfid", tfid, adOrContent);
            bcr = getiagval("bcr", bcr, adOrContent);
            brn = getiagval("brn", brn, adOrContent);
            cte = getiagval("cte", cte, adOrContent);
            pgm = getiagval("pgm", pgm, adOrContent);
            epi = getiagval("epi", epi, adOrContent);
            seg = getiagval("seg", seg, adOrContent);
            pd = getiagval("pd", pd, adOrContent);
            oad = getiagval("oad", oad, adOrContent);
            pod = getiagval("pod", null, adOrContent);
            apt = getiagval("apt", null, adOrContent);
            // The concatenation order sets the parameter order in the outgoing message.
            iagua = sid + tfid + bcr + pgm + epi + seg + pd + brn + ap + cte
                    + oad + fp + pod + apt + cust1;
        } else {
            iaguc = sid + tfid + bcr + pgm + epi + seg + pd + oad + fp
                    + cust1;
        }
    }

    /**
     * Scans the slot's load message for elements whose name starts with "nol_" and appends each
     * one to scxpa or scxpc as a query pair. For example, "<nol_genre>news & sport</nol_genre>"
     * gives "&genre=news%20%26%20sport".
     */
    private void buildExtraParams(int adOrContent, String ldesc, String ad_pos, String lparam3, String lparam4) {

        Boolean done = false;
        int p;
        int p2;
        int p3;
        String tmp;
        String lb;
        String ln;
        String lv = "";
        String ls = "";
        String lval;
        if (adOrContent > 0) {
            scxpa = "";
        } else {
            scxpc = "";
        }
        if (adOrContent == 1) {
            tmp = _adLoadMsg;
        } else {
            tmp = _contLoadMsg;
        }
        p = 0;
        // Ends when no further "<nol_" opening, closing ">" or following "</" is found.
        while (!done) {
            p = tmp.indexOf("<nol_", p);
            if (p < 0) {
                done = true;
                break;
            }
            p2 = tmp.indexOf(">", p);
            if (p2 < 0) {
                done = true;
                break;
            }
            // The name is the text after the 5-character "<nol_" prefix, up to the ">".
            ln = tmp.substring(p + 5, p2);
            p = p2 + 1;
            p3 = tmp.indexOf("</", p);
            if (p3 < 0) {
                done = true;
                break;
            }
            lv = tmp.substring(p, p3);
            // Moves the search start 7 characters past "</"; the next indexOf for "<nol_" then
            // finds the following element.
            p = p3 + 7;
            // Names that would need percent-encoding are skipped. A name longer than 32 characters
            // is cut to 31, and a value longer than 254 is cut to 253.
            if (encodeURIComponent(ln).indexOf("%") < 0) {
                if (ln.length() > 32)
                    ln = ln.substring(0, 31);
                if (lv.length() > 254)
                    lv = lv.substring(0, 253);
                // When "raw_" occurs in the name, the first four characters are dropped and the
                // value is added without encoding; "<nol_raw_ab>x y</nol_raw_ab>" gives "&ab=x y".
                if (ln.indexOf("raw_") > -1) {
                    lb = ln.substring(4);
                    ls += "&" + lb + "=" + lv;
                } else {
                    ls += "&" + ln + "=" + encodeURIComponent(lv);
                }
            }
        }
        lval = ls;

        if (adOrContent > 0) {
            scxpa = lval;
        } else {
            scxpc = lval;
        }
    }

    /**
     * Adds product parameters for prevadOrContent and flushes the batch. Codes in use are 0 for a
     * load-and-play, 1 for playing or a full batch, 2 for a stop, and 5 for an explicit "52"
     * event.
     */
    private void report(Integer cp) {

        String dfnmval;
        String dfnmval2;
        if (!_started) return;
        if (cp == null) cp = 0;
        // While "controlsend" is "true", only code 5 sends. It sends the last held code and then
        // holds 1. For example, a stop stores 2 without sending, and a later "52" sends code 2.
        if (_globalParams.get("controlsend") == "true") {
            if (cp == 5) {
                cp = _lastssent;
                _lastssent = 1;
            } else {
                _lastssent = cp;
                return;
            }
        }
        String msgEx = "";        // additional parameters added to message

        if (_ggmsgfmt != 1) {    //handle special cases

            // The iag string for the reported slot is added with "cep" on a stop (2) and "soc" on
            // any code other than 1.
            if (_globalParams.get("prod").indexOf("iag") >= 0) {
                String tst2 = "";
                if (prevadOrContent > 0)
                    tst2 = iagua;
                else
                    tst2 = iaguc;
                if (cp == 2) {
                    msgEx = tst2 + "&pr=iag.cp,cep";
                } else if (cp != 1) {
                    msgEx = tst2 + "&pr=iag.cp,soc";
                }
            }

            // For "vc", code 1 replaces msgEx with "&ig=1", which drops any iag part. Other codes
            // add the census category, an ad marker, the extra params, and a title
            // "dav<code>-<title>" cut to 127 characters when it is longer than 128.
            if (_globalParams.get("prod").indexOf("vc") >= 0) {
                if (cp == 1) {
                    msgEx = "&ig=1";
                } else {
                    dfnmval = getParFromEvD("censuscategory", prevadOrContent);
                    if (dfnmval != null && dfnmval != "") msgEx += "&cg=" + encodeURIComponent(dfnmval);
                    if (prevadOrContent > 0) msgEx += "&c3=st,a";
                    if (cp != 1) {
                        if (prevadOrContent > 0) msgEx = msgEx + scxpa;
                        else msgEx = msgEx + scxpc;
                    }
                    dfnmval2 = metval_title.get(prevadOrContent);
                    if (dfnmval2 != null && dfnmval2.length() > 128)
                        dfnmval2 = metval_title.get(prevadOrContent).substring(0, 127);
                    dfnmval2 = "&tl=" + encodeURIComponent("dav" + cp + "-" + (dfnmval2 != null ? dfnmval2 : ""));
                    msgEx = msgEx + dfnmval2;
                }
            } else if (_globalParams.get("prod").indexOf("sc") >= 0) {
                dfnmval = getParFromEvD("censuscategory", prevadOrContent);
                if (dfnmval != null && dfnmval != "") msgEx += "&cg=" + encodeURIComponent(dfnmval);
                if (prevadOrContent > 0) msgEx += "&c3=st,a";
                if (_pageUrl != null && _pageUrl.length() > 128) {        //Shorten the url name
                    _pageUrl = _pageUrl.substring(0, 127);
                }
                msgEx += "&ou=" + videoType + "_" + encodeURIComponent(_pageUrl);
                // Non-zero codes report PlayMax as "du". Code 0 reports VideoLength as "sd", but
                // only when it is positive.
                if (cp != 0) {
                    int lm = metval.get("PlayMax").get(prevadOrContent);
                    msgEx += "&du=" + lm;
                } else {
                    if (metval.get("VideoLength").get(prevadOrContent) > 0) msgEx += "&sd=" + metval.get("VideoLength").get(prevadOrContent);
                }
                if (cp != 1) {
                    if (prevadOrContent > 0) msgEx = msgEx + scxpa;
                    else msgEx = msgEx + scxpc;
                }
                dfnmval2 = metval_title.get(prevadOrContent);
                if (dfnmval2 != null && dfnmval2.length() > 128)
                    dfnmval2 = metval_title.get(prevadOrContent).substring(0, 127);
                dfnmval2 = "&tl=" + encodeURIComponent("dav" + cp + "-" + (dfnmval2 != null ? dfnmval2 : ""));
                msgEx = msgEx + dfnmval2;
            }
            if (cp == 0) {
                // A random integer from 0 to 99999 is added only to code-0 messages.
                int rv = (int) Math.floor(Math.random() * 100000);
                msgEx += "&rnd=" + rv;
            }
            msgEx += "&tp=gg";

        }
        if (cp == 0) {
            _globalParams.get("legacybeacon");
        }
        // Passes the queued strings to MessageManager, then resets the size counter and starts a
        // new list.
        String[] content = new String[_content.size()];
        content = _content.toArray(content);
        _messageManager.report(content, null, cp, msgEx);
        _currentMsgSize = 0;
        _content = new ArrayList<String>();
    }

    /**
     * Form-encodes the text as UTF-8 and turns "+" into "%20", so a space becomes %20 and "&"
     * becomes %26. It returns "" if the encoder throws.
     */
    private String encodeURIComponent(String toEncode) {
        String ret_val = "";
        try {
            ret_val = URLEncoder.encode(toEncode, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret_val;
    }

    /**
     * Zeros FocusActual and FocusPings for slot 0, and for slot 1 when that slot exists; slot 0
     * must exist. The arrays taken first are used only for their length.
     */
    private void resetFocusNumber() {
        _focusWorks = false;
        Object[] focact = metval.get("FocusActual").toArray();
        metval.get("FocusActual").set(0,0);
        if (focact.length > 1){
            metval.get("FocusActual").set(1,0);
        }
        Object[] focmax = metval.get("FocusPings").toArray();
        metval.get("FocusPings").set(0,0);
        if (focmax.length > 1){
            metval.get("FocusPings").set(1,0);
        }
    }

    /**
     * Returns "<location>,<percentage>", using playloc when one is given and the slot's
     * PlayLocation otherwise. A playloc greater than PlayMax raises PlayMax; with the -1 default,
     * PlayMax changes only if it is below -1.
     */
    public String getViewState(Integer playloc) {

        if (playloc == null) {
            playloc = -1;
        }
        String res = "";
        Integer eppr;
        if (metval.get("FocusPings").get(adOrContent) > 0 && _focusWorks) {
            eppr = Math.round(metval.get("FocusPings").get(adOrContent) * 100 / metval.get("FocusPings").get(adOrContent));
        } else {
            eppr = 100;
        }
        if (playloc > -1) {
            res = playloc.toString();
        } else {
            res = metval.get("PlayLocation").get(adOrContent).toString();
        }
        res += "," + eppr;
        if (metval.get("PlayMax").get(adOrContent) < playloc)
            setMetricKey("PlayMax", adOrContent, playloc);
        return res;
    }


    /**
     * Copies the parameters and builds the collector address: a regional host chosen by a
     * two-character sfcode, then ci, an optional cisuffix, vc, partner and cc=1. It then sets
     * defaults, creates the processor and message manager, and sends a first event of type "1".
     */
    private void init(String channel, String siteSection, Integer playerHeartBeat, String URL, String ver, Map<String, String> objParms, String useTab) {

        Object prodTmp;

        String pnm;

        for (Map.Entry<String, String> entry : objParms.entrySet()) {
            _globalParams.put(entry.getKey(), entry.getValue());
        }

        _ggAddress = URL;
        if (_ggmsgfmt != 1) {
            if (_globalParams.get("sfcode") != null && _globalParams.get("sfcode").toString().length() == 2) {
                _ggAddress = "http://secure-" + _globalParams.get("sfcode") + ".collector.example/cgi-bin/m?";
            } else {
                _ggAddress = "http://secure-us.collector.example/cgi-bin/m?";
            }
            _ggAddress += "ci=" + _globalParams.get("clientid");
            if (_globalParams.get("cisuffix") != null && _globalParams.get("cisuffix") != "") {
                _ggAddress += _globalParams.get("cisuffix");
            }
            if (_globalParams.get("vcid") != null && _globalParams.get("vcid") != "") {
                _ggAddress += "&c6=vc," + _globalParams.get("vcid");
            }
            if (_globalParams.get("partner") != null && _globalParams.get("partner") != "") {
                _ggAddress += "&c4=mn," + encodeURIComponent(_globalParams.get("partner"));
            }
            _ggAddress += "&cc=1";

        }


        //Make sure content source is set
        prodTmp = _globalParams.get("prod");
        if (prodTmp == null) {
            _globalParams.put("prod", "vc");
        }
        _content = new ArrayList<String>();
        _ggtrackid = _globalParams.get("clientid");
        if (_globalParams.get("vcid") != null) {
            _ggtrackid += "." + _globalParams.get("vcid");
        }
        pnm = _ggplayername;
        if ((pnm == null) || (pnm == "")) {

            // Compares channel against fixed literals. With the "Android" channel passed by
            // getInstance, none match and the name is "ggdef".
            if (channel == "bcflvplayer") pnm = "bc";
            else if (channel == "gen3flvplayer") pnm = "g3";
            else if (channel == "jwflvpluginplayer") pnm = "jw40";
            else if (channel == "jwflvplayer") pnm = "jw3x";
            else if (channel == "tpflvplayer") pnm = "tp";
            else if (channel == "gnjsplayer") pnm = "gnjs";
            else pnm = "ggdef";
            _ggplayername = pnm;
        }
        _eventProcessor = new EventProcessor();
        _messageManager = new MessageManager(ver, siteSection, _ggAddress, false, 2, _ggtrackid, channel, _globalParams.get("IMRID"));
        // parseToInteger returns -1 for an absent or non-numeric value, so the default 1850 is
        // kept unless "msgmax" is a positive number.
        Integer tm = parseToInteger(_globalParams.get("msgmax"));
        if ((tm!= null) && (tm > 0)) _msgMax = tm;
        if (_globalParams.get("msgint") != null) _msgInt = _globalParams.get("msgint");
        tm = parseToInteger(_globalParams.get("focusint"));
        if (tm != null) tm = (int) tm;
        tm = parseToInteger(_globalParams.get("pingint"));
        if (tm != null) tm = (int) tm;
        if (siteSection != null) {
            extUserId = siteSection;
        }

        _msgCookie = false;
        if (_pageUrl == null) {
            _pageUrl = "Android";
        }
        // If the resulting message has code 1, processEvent holds it in loadplayermsg and puts it
        // in front of the next queued message.
        processEvent("1", NielsenVideoBeaconActivity.getCurTime(), _pageUrl, null, null, null);
    }

    /**
     * create a summation message for the active item, preceded by any
     * collected stream buffer totals
     */
    public String genSummation(Integer tmpAdOrContent, long curtime) {
        // Builds a summation only when one is armed and the item has both played time and a
        // length. Its status "optOut" starts from the played share of the length and is then
        // adjusted by focus, sound, fullscreen, interaction and rating. Writing the summation
        // disarms CreateSummation, so each arming yields at most one.
        String dsummary = "", sbc = "";
        long optOut = 99;
        Integer fcv = 1;
        Integer audibilityPlay = 100;
        Integer zeroVar = 0;

        // the summation always covers the currently active item
        tmpAdOrContent = adOrContent;

        if ((metval.get("CreateSummation").get(tmpAdOrContent) != 0) && (metval.get("PlayActual").get(tmpAdOrContent) > 0) && (metval.get("VideoLength").get(tmpAdOrContent) > 0)) {

            //Audibility
            if (metval.get("PlayActual").get(tmpAdOrContent) >= metval.get("VideoLength").get(tmpAdOrContent)) {
                // Playing as long as or longer than the length counts as 99 rather than 100.
                audibilityPlay = 99;
            } else {
                // Integer division happens before rounding: a PlayActual of 45 with a length of 60
                // gives 4500/60 = 75.
                if (metval.get("VideoLength").get(tmpAdOrContent) > 0)
                    audibilityPlay = Math.round(metval.get("PlayActual").get(tmpAdOrContent) * 100 / metval.get("VideoLength").get(tmpAdOrContent));
                else
                    audibilityPlay = 66;
            }
            if (metval.get("FocusPings").get(tmpAdOrContent) > 0 && _focusWorks) {
                // Integer division of focus counts. With fcv 1, optOut equals the audibility
                // value; with fcv 0, it is 80% of it, so 75 becomes 60.
                fcv = metval.get("FocusActual").get(adOrContent) / metval.get("FocusPings").get(tmpAdOrContent);
                optOut = Math.round(0.8 * audibilityPlay + 0.2 * ((long) audibilityPlay * fcv));

            } else {
                optOut = audibilityPlay;
            }
            // Muted without any volume increase takes 10 off; otherwise any volume increase adds
            // 5. Fullscreen adds 10, so 75 muted and fullscreen gives 75.
            if (metval.get("MuteIndex").get(tmpAdOrContent) > 0 && metval.get("SoundIndex").get(tmpAdOrContent) <= 0) {
                optOut = optOut - 10;
            } else {
                if (metval.get("SoundIndex").get(tmpAdOrContent) > 0) {
                    optOut = optOut + 5;
                }    //Set audio modification
            }
            if (metval.get("ScreenIndex").get(tmpAdOrContent) > 0) {
                optOut = optOut + 10;
            }                //Set fullscreen modification
            // Any share, save, publish or click sets 99 before the interaction bonus and the cap
            // are applied.
            if (metval.get("ShareIndex").get(tmpAdOrContent) > 0 || metval.get("SaveIndex").get(tmpAdOrContent) > 0 || metval.get("PublishIndex").get(tmpAdOrContent) > 0 || metval.get("ClickIndex").get(tmpAdOrContent) > 0) {
                optOut = 99;
            }    //User had interaction
            if (metval.get("InteractIndex").get(tmpAdOrContent) > 0) {
                optOut = optOut + 10;
            }        //Interaction modification
            // An ExplicitRating from 1 to 5 replaces everything before it with 20 to 100, and the
            // cap then limits 100 to 99.
            if (metval.get("ExplicitRating").get(tmpAdOrContent) > 0 && metval.get("ExplicitRating").get(tmpAdOrContent) <= 5) {
                optOut = metval.get("ExplicitRating").get(tmpAdOrContent) * 20;
            }//Explicit rating
            if (optOut > 99) {
                optOut = 99;
            }                //Cap this off at 99
            _eventProcessor.getEventCodes();
            // Output format is "time,<Summation ordinal>,optOut,fcv*100|||".
            dsummary = curtime + "," + EventProcessor._eventCodes.Summation.ordinal() + "," + optOut + "," + Math.round(fcv * 100) + "|||";
            metval.get("CreateSummation").set(tmpAdOrContent,zeroVar);
        }
        if (nsbc > 0) {
            _eventProcessor.getEventCodes();
            // Stream-buffer totals are written as "time,<StreamBuffer ordinal>,count,sum,max|||",
            // then reset, and placed before the summation.
            sbc = curtime + "," + EventProcessor._eventCodes.StreamBuffer.ordinal() + "," + nsbc + "," + nsbs + "," + nsbm + "|||";
            nsbc = 0;
            nsbs = 0;
            nsbm = 0;
        }
        if (sbc.length() > 0) return sbc + dsummary;
        else return dsummary;
    }

    /**
     * return an error message
     */
    public String genError(String errtype, String errint) {
        // Sets errFound, which processEvent checks before queuing the current event.
        String errmsg = "***" + errtype + "," + errint + "|||";
        errFound = true;
        return errmsg;
    }

    /**
     * Returns -1 for null, empty, spaced or non-numeric text, because Integer.valueOf throws
     * NumberFormatException for all of these. A real "-1" therefore cannot be told apart from a
     * failure.
     */
    public static Integer parseToInteger( String input) {
        Integer ret_val = -1;
        try {
            ret_val = Integer.valueOf(input);
        }
        catch( NumberFormatException nfe){

        }
        return ret_val;
    }

    /**
     * process a player event and queue the resulting message
     */
    public void processEvent(String func_type, long dt, String param1, String param2, String param3, String param4) {
        System.out.println("processEvent == ft=" + func_type + ", dt=" + dt + ", p1=" + param1 + ", p2=" + param2 + ", p3=" + param3 + ", p4=" + param4 );

        // A call that repeats the previous type and parameter values is ignored.
        if (Objects.equals(lfunctionType, func_type) && Objects.equals(lparam1, param1) && Objects.equals(lparam2, param2) && Objects.equals(lparam3, param3) && Objects.equals(lparam4, param4)) {
            return;
        }
        lfunctionType = func_type;
        lparam1 = param1;
        lparam2 = param2;
        lparam3 = param3;
        lparam4 = param4;
        // Cleared for each new event, so an error affects only the event that raised it.
        errFound = false;

        // "52" flushes the batch through report(5) without calling EventProcessor.
        if ("52".equals(func_type)) {
            //report out current info:
            report(5);
            return;
        }

        // Type names starting with "videoInfo" first pass param1 to EventProcessor, then go
        // through normal processing.
        if (func_type.indexOf("videoInfo") == 0) {
            _eventProcessor.setVideoInfoString(param1.toString());
        }
        String res = "";
        // Types with a "cust:" prefix use the generic handler; all others use the standard one.
        if (func_type.indexOf("cust:") == 0) {
            res = _eventProcessor.processGenericEvent(func_type, dt, param1, param2, param3, param4);
        } else {
            res = _eventProcessor.processEvent(func_type, dt, param1, param2, param3, param4);
        }

        if (res.isEmpty() || res == "") return;        //Proceed only if processing of the event produced a message

        // The processed message is "time,code[,description[,position]]". For example, "1000,5,12"
        // gives code 5, cdesc "12" and no adPos.
        String[] values = res.split(",");
        String piece = values[1];
        String cdesc = null;
        String adPos = null;
        if (values.length > 2) cdesc = values[2];
        if (values.length > 3) adPos = values[3];

        // summation or error message placed in front of the event message
        String tmp = "";

        // Later reporting describes the slot that was active before this event, unless a load
        // below moves both fields.
        prevadOrContent = this.adOrContent;
        switch (parseToInteger(piece)) {
            case 1:        //Record Play Params (ad, content)
                // A code-1 message is held for the next queued message and not counted or sent by
                // itself.
                loadplayermsg = res;
                return;
            case 3:
            // Codes 3 and 15 are loads, and 15 also starts play. The position value chooses the
            // slot, so adPos must be present. Any ad position caches the message as the ad load
            // and uses slot 1.
            case 15:    //LoadPlayVideo Video
                intCount = 0;
                numStops = 0;
                Integer cor;
                if (adPos.equals("preroll") || adPos.equals("postroll") || adPos.equals("midroll") || adPos.equals("ad")) {
                   _adLoadMsg = res;
                    cor = 1;
                } else {
                   _contLoadMsg = res;
                    cor = 0;
                }
                videoType = adPos;
                adOrContent = cor;
                prevadOrContent = cor;
                // clearMetval creates or zeros this slot in every metric. Code 15 then arms a
                // summation and marks the state as playing.
                clearMetval(cor);
                if (parseToInteger(piece) == 15) {
                    setMetricKey("CreateSummation", cor, 1);
                    playState = 1;
                }

                Integer tmpVidLen;
                // A missing or non-positive length tag falls back to 30.
                tmpVidLen = parseToInteger(getParFromEvD("length", adOrContent));
                if (tmpVidLen <= 0) {
                    tmpVidLen = 30;
                }
                setMetricKey("VideoLength", adOrContent, tmpVidLen);

                Object msg;
                msg = getParFromEvD("title", adOrContent);
                System.out.println("tit == " + msg);
                // An existing slot gets the title tag, or cdesc when the tag is empty. A new slot
                // gets the tag text, possibly "", and an ad loaded first is placed after a ""
                // padding entry at slot 0.
                if (metval_title.size() > 0){
                    if (metval_title.size() > this.adOrContent) {
                        if (msg != null && msg != "") {
                            metval_title.set(this.adOrContent, (String)msg);
                        } else {
                            metval_title.set(this.adOrContent, cdesc);
                        }
                    } else {
                        metval_title.add(this.adOrContent, (String)msg);
                    }
                } else {
                    while (metval_title.size() < this.adOrContent) metval_title.add("");
                    metval_title.add(this.adOrContent, (String)msg);
                }

                if (this.adOrContent == 0){        //only set message intervals during content
                    setMessageIntervals();
                }
                // Clears StopState so the next stop for this item is processed.
                resetStop = 0;
                setMetricKey("StopState", adOrContent, resetStop);
                // Both builders call cdesc.toString(), so the description must be present.
                buildIAGParams(cor, cdesc.toString(), adPos, lparam3, lparam4);
                buildExtraParams(cor, cdesc.toString(), adPos, lparam3, lparam4);
                break;
            // Code 4 moves to cdesc when that parses to a non-zero value, and otherwise keeps the
            // location. It adds the movement to PlayActual, so PlayLocation 20 with cdesc "50"
            // adds 30, and writes a summation. It also clears the slot's cached load message, so
            // its tags read as "" afterwards.
            case 4:
                intCount = 0;
                int t1 = parseToInteger(cdesc);
                Integer t2;
                if(t1 != -1 && t1 != 0){
                    t2 = t1;
                } else{
                    t2 = metval.get("PlayLocation").get(adOrContent);
                }
                Integer pLo = t2 - metval.get("PlayLocation").get(adOrContent);
                int playAct = metval.get("PlayActual").get(adOrContent) + pLo;
                setMetricKey("PlayActual", adOrContent, playAct);
                setMetricKey("PlayLocation", adOrContent, t2);
                if (metval.get("PlayMax").get(adOrContent) < t2) {
                    setMetricKey("PlayMax", adOrContent, t2);
                }
                tmp = genSummation(adOrContent, dt);
                if (adOrContent == 1) {
                   _adLoadMsg = "";
                } else {
                   _contLoadMsg = "";
                }
                playState = 0;
                break;
            case 5:        //Play Verifies
                //Play time
                intCount++;
                Integer t0;
                t0 = parseToInteger(cdesc);
                resetStop = 0;
                setMetricKey("StopState", adOrContent, resetStop);


                // A non-numeric position becomes an InvPlayParam error. A position of 0 is stored
                // only when nothing has played yet, so a zero report during play keeps the last
                // location.
                if (t0 == -1) {        //Report error
                    tmp = genError("InvPlayParam", cdesc.toString());
                } else {

                    if (t0 != 0 || metval.get("PlayActual").get(adOrContent) == 0)
                        setMetricKey("PlayLocation", adOrContent, t0);
                    setMetricKey("CreateSummation", adOrContent, 1);
                    playState = 1;
                }
                break;
            case 6:                //Pause Verification
                intCount++;
                // Only forward movement is added to PlayActual. For example, PlayLocation 30
                // paused at 45 adds 15; paused at 10, it only moves the location to 10.
                Integer curloc = parseToInteger(cdesc);
                if (curloc == -1) {
                    tmp = genError("InvPauseParam", cdesc.toString());
                } else {
                	Integer pauseLoc = curloc - metval.get("PlayLocation").get(adOrContent);
                    if (pauseLoc > 0) {
                        Integer pauseVal = metval.get("PlayActual").get(adOrContent) + pauseLoc;
                        setMetricKey("PlayActual", adOrContent, pauseVal);
                    }
                    setMetricKey("PlayLocation", adOrContent, curloc);
                    setMetricKey("CreateSummation", adOrContent, 1);
                    playState = 0;
                }
                break;
            case 49:
                // Code 49 is a heartbeat. It is ignored unless its position is above 1, content is
                // playing, and thresholds remain.
                if (parseToInteger(cdesc) < 0) {
                    return;
                }
                Integer hbloc = parseToInteger(cdesc);
                if (hbloc <= 1 || !_started || playState != 1 || adOrContent != 0 || _msgActInt.size() == 0) {
                    return;
                }
                // Computes the played time as it would stand and stores nothing unless it reaches
                // the first threshold. For example, thresholds [30,60] with PlayActual 0 and
                // location 0 fire at position 31, which removes 30.
                Integer hbactual = metval.get("PlayActual").get(adOrContent) + (hbloc - metval.get("PlayLocation").get(adOrContent));
                if (hbactual < _msgActInt.get(0)) {
                    return;
                }
                setMetricKey("PlayActual", adOrContent, hbactual);
                setMetricKey("PlayLocation", adOrContent, hbloc);
                tmp = genSummation(adOrContent, dt);
                _msgActInt.remove(0);
                break;
            case 7:                //Stop Verification
                // A stop always arms a summation and counts, even when one of the early returns
                // below is taken.
                setMetricKey("CreateSummation", adOrContent, 1);
                numStops++;
                if (resetStop == 1) {

                    if (numStops > 5) return;
                }
                // Returns when this slot has already recorded a stop, so repeated stops do not
                // send a second summation.
                if (metval.get("StopState").get(adOrContent) == 1 || metval.get("StopState").get(adOrContent) == null) {
                    return;
                }

                Integer loc = parseToInteger(cdesc);
                if (loc == -1) {

                    tmp = genError("InvStopParam", cdesc.toString());
                    break;
                }

                Integer stopLoc = loc - metval.get("PlayLocation").get(adOrContent);

                if (stopLoc > 0) {
                    Integer stopPos = (metval.get("PlayActual").get(adOrContent) + stopLoc);
                    setMetricKey("PlayActual", adOrContent, stopPos);
                }
                metval.get("PlayLocation").set(adOrContent, loc);
                if (metval.get("PlayMax").get(adOrContent) < loc) {
                    setMetricKey("PlayMax", adOrContent, loc);
                }

                // A summation is written only if the item accumulated play time.
                if (metval.get("PlayActual").get(adOrContent) > 0) {
                    tmp = genSummation(adOrContent, dt);
                } else {
                    tmp = "";
                }

                playState = 0;
                // Marks the stop and zeros the play and focus counters, so a replay starts
                // counting from nothing. For content, it also rebuilds the heartbeat thresholds.
                resetStop = 1;
                setMetricKey("StopState", adOrContent, resetStop);
                setMetricKey("PlayActual", adOrContent, 0);
                setMetricKey("FocusActual", adOrContent, 0);
                setMetricKey("FocusPings", adOrContent, 0);
                if (adOrContent == 0) {
                    setMessageIntervals();
                }        //only set message intervals during content
                break;
            case 8:            //Seek Verification
                intCount++;
                // cdesc is the position seeked from and adPos the position seeked to; both must be
                // numeric.
                Integer epos0 = parseToInteger(cdesc);
                if (epos0 == -1) {

                    tmp = genError("InvSeekParam1", cdesc.toString());
                    break;
                }
                Integer epos1 = parseToInteger(adPos);
                if (epos1 == -1) {

                    tmp = genError("InvSeekParam", adPos);
                    break;
                }
                // Play up to the seek start counts. For example, location 10 with a seek from 25
                // to 60 adds 15 to PlayActual and sets the location to 60.
                Integer seekLoc = epos0 - metval.get("PlayLocation").get(adOrContent);
                if (seekLoc > 0) {
                    Integer seekPos = metval.get("PlayActual").get(adOrContent) + seekLoc;
                    setMetricKey("PlayActual", adOrContent, seekPos);
                }        //Successful play, so increment metval["PlayActual"][adOrContent]
                setMetricKey("PlayLocation", adOrContent, epos1);
                setMetricKey("CreateSummation", adOrContent, 1);
                break;
            case 9:                //Sound 
                // check to see if it's a mute event
                Integer mute;
                mute = metval.get("MuteIndex").get(adOrContent);
                // A null description, any text containing "on" in any case, or the number 1 counts
                // as mute on (+1); anything else, such as "0", counts as off (-1).
                if (cdesc == null || cdesc.toLowerCase().indexOf("on") > -1 || parseToInteger(cdesc) == 1) {
                    setMetricKey("MuteIndex", adOrContent, mute+1);
                } else {
                    setMetricKey("MuteIndex", adOrContent, mute-1);
                }
                break;
            case 10:            //Screen Mode
                Integer scrval = metval.get("ScreenIndex").get(adOrContent);
                // Only turning fullscreen on is counted, but focus counters for both slots are
                // reset either way.
                if (cdesc == null || cdesc.toString().toLowerCase().indexOf("on") > -1 || parseToInteger(cdesc) == 1) {
                    setMetricKey("ScreenIndex", adOrContent, scrval + 1);
                }
                resetFocusNumber();
                break;
            case 11:            //Volume
                // tracks volume increases
                if (parseToInteger(cdesc) != -1) {
                    if (saveSound < 0) {
                        saveSound = parseToInteger(cdesc);
                    } else {
                        if (parseToInteger(cdesc) > saveSound) {
                            Integer soundIndEx = (int) metval.get("SoundIndex").get(adOrContent) + 1;
                            setMetricKey("SoundIndex", adOrContent, soundIndEx);
                       }
                        saveSound = parseToInteger(cdesc);
                    }
                }
                break;
            case 12: //download
            	// Codes 12 and 16 to 23 each increment one metval counter for the current slot; 16
            	// and 22 both count clicks, and 19 and 20 both count publishes.
            	Integer downval = metval.get("DownloadIndex").get(adOrContent) + 1;
            	setMetricKey("DownloadIndex", adOrContent, downval);
                break;
            case 16: //click
            case 22:
            	Integer clkval = metval.get("ClickIndex").get(adOrContent) + 1;
            	setMetricKey("ClickIndex", adOrContent, clkval);
            	break;
            case 17: //share
            	Integer shareval = metval.get("ShareIndex").get(adOrContent) + 1;
            	setMetricKey("ShareIndex", adOrContent, shareval);
            	break;
            case 18: //save
            	Integer saveval = metval.get("SaveIndex").get(adOrContent) + 1;
            	setMetricKey("SaveIndex", adOrContent, saveval);
            	break;
            case 19: //Publish
            case 20: //Branding
            	Integer pubval = metval.get("PublishIndex").get(adOrContent) + 1;
            	setMetricKey("PublishIndex", adOrContent, pubval);
            	break;
            case 21: //interact
            	Integer intval = metval.get("InteractIndex").get(adOrContent) + 1;
            	setMetricKey("InteractIndex", adOrContent, intval);
            	break;
            case 23: //Rate
            	// Each rating event adds one, and genSummation uses a total from 1 to 5 as the
            	// rating.
            	Integer ratval = metval.get("ExplicitRating").get(adOrContent) + 1;
            	setMetricKey("ExplicitRating", adOrContent, ratval);
            	break;
            case 25: //streambuffer
                // Stream-buffer values are only gathered here and not queued; the next summation
                // writes them out.
                nsbc += 1;
                nsbs += parseToInteger(cdesc);
                if (nsbm < parseToInteger(cdesc)) nsbm = parseToInteger(cdesc);
                return;
            case 51:            //Change Channel
                if (_pageUrl != _ggSrcAddress) {
                    //normal flow
                    if (cdesc.toString().indexOf(".swf") > 0) {
                        return;
                    }                //Don't track swf
                }
                // The held load-player message is replaced by a code-1 message made from this
                // call's param1 and optional param2, and param1 becomes the page URL. For example,
                // time 5000 with "home" gives "5000,1,home".
                if (loadplayermsg != null) {
                    loadplayermsg = dt + ",1," + lparam1.toString();
                    if (lparam2 != null) {
                        loadplayermsg += "," + lparam2;
                    }
                    _pageUrl = lparam1.toString();
                    return;
                }
                res = dt + ",51," + cdesc.toString();
                if (adPos != null) {
                    res += "," + adPos;
                }
                _pageUrl = cdesc.toString();
                break;
        }


        // Caps interactions at the length in whole minutes times MaxIntPerMin, limited to the
        // range 20 to 100. For example, 600 seconds gives 100, and 90 seconds gives 1*10, which is
        // raised to 20.
        Integer uac = parseToInteger("10");

        // A missing slot, or a length of -1, gives 10, which the lower limit then raises to 20.
        if (metval.get("VideoLength").size() <= adOrContent || metval.get("VideoLength").get(adOrContent) == -1) {
            uac = 10;
        } else {
            uac = (metval.get("VideoLength").get(adOrContent) / 60) * MaxIntPerMin;
        }
        if (uac > 100) {
            uac = 100;
        }
        if (uac < 20) {
            uac = 20;
        }

        if (errFound) {
            return;
        }
        // Past the cap, events are dropped except loads (3, 15), stops (7) and code 4.
        if (intCount > uac && (parseToInteger(piece) != 3 && parseToInteger(piece) != 15 && parseToInteger(piece) != 4 && parseToInteger(piece) != 7)) {
            return;
        }

        if (intCount > 5000) {
            return;
        }

        //Start base string with either summary or
        if (tmp != null) {
            // A summation or error string, each ending in "|||", goes in front of the event
            // message.
            res = tmp + res;
        }        //any errors found above
        // The held load-player message goes out once, ahead of this message, and is then cleared.
        if (loadplayermsg != "") {
            res = loadplayermsg + "|||" + res;
            loadplayermsg = "";
        }
        Integer trackLevel = 0;
        // The reported slot selects the "trackcontent" or "trackads" level. An absent value parses
        // to -1 and still tracks; only 0 turns off queuing and reporting.
        if (prevadOrContent != 1) {
            trackLevel = parseToInteger(_globalParams.get("trackcontent"));
        } else {
            trackLevel = parseToInteger(_globalParams.get("trackads"));
        }


        if (trackLevel != 0) {
            // At levels 2 and 3, a ggignr tag of "1" in the reported slot's load message drops the
            // event.
            if (trackLevel == 2 || trackLevel == 3) {
                String ggignr = getParFromEvD("ggignr", prevadOrContent);
                if (ggignr != null && ggignr.equals("1")) return;
            }
            Integer addlen = 0;
            if (res != null && res.length() > 0) {
                if (_started) {
                    addlen = _messageManager.addMessage(res, "1");
                } else {
                    _content.add(res);
                }
            }
            _currentMsgSize = addlen;
            Integer tmppl = 0;
            Integer pt = parseToInteger(piece);
            _eventProcessor.getEventCodes();
            // A stop flushes with code 2. A content stop arms replay detection; an ad stop returns
            // both slot fields to content.
            if (pt == EventProcessor._eventCodes.Stop.ordinal()) {        //call stop
                report(2);
                if (adOrContent == 0) replayDet = 1;
                else {
                    prevadOrContent = 0;
                    adOrContent = 0;
                }
            } else if (pt == EventProcessor._eventCodes.Playing.ordinal()) {
                report(1);
            } else if (pt == EventProcessor._eventCodes.LoadAndPlayVideo.ordinal()) {
                report(0);
                if (adOrContent == 0) {
                    replayDet = 0;
                }
            } else if (pt == EventProcessor._eventCodes.LoadVideo.ordinal()) {
                if (playLoadDet == 5) {
                    report(0);
                    if (adOrContent == 0) {
                        replayDet = 0;
                    }
                    tmppl = 0;
                } else {
                    tmppl = 3;
                }
            } else if (pt == EventProcessor._eventCodes.PlayVideo.ordinal()) {
                if (playLoadDet == 3) {
                    report(0);
                    tmppl = 0;    //report a loadandplay instead
                } else if (parseToInteger(cdesc) == 0) {
                    if (replayDet == 1) {
                        if (adOrContent == 0) {
                            setMetricKey("PlayMax", adOrContent, 0);
                            report(0);
                            replayDet = 0;
                            tmppl = 0;
                        } else {
                            tmppl = 5;
                        }
                    } else {
                        tmppl = 5;
                    }
                }
            } else if (pt == EventProcessor._eventCodes.PauseVideo.ordinal()) {
                // Pause and seek at position 0 keep the state, while a non-zero position clears
                // it; any other event keeps it.
                if (parseToInteger(cdesc) == 0) {
                    tmppl = playLoadDet;
                }
            } else if (pt == EventProcessor._eventCodes.Seek.ordinal()) {
                if (parseToInteger(adPos) == 0) {
                    tmppl = playLoadDet;
                }
            } else {
                tmppl = playLoadDet;
            }
            playLoadDet = tmppl;

            // A full batch, measured by addMessage's returned size, is flushed with code 1.
            if (_currentMsgSize.intValue() >= _msgMax.intValue()) {
                report(1);
            }
        }
    }
}
