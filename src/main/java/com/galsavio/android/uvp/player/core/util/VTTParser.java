package com.galsavio.android.uvp.player.core.util;

import java.util.ArrayList;
import java.util.List;

public class VTTParser {

  public static VTTParser thisInstance = null;

  /**
   * The instance is created on the first call, and every later call returns that same object.
   */
  public static VTTParser getInstance() {
    if (thisInstance == null) {
      thisInstance = new VTTParser();
    }
    return thisInstance;
  }

  public boolean isVTT(String vtt) {
    boolean isVTT = false;
    if (vtt.trim().startsWith("WEBVTT")) {
      isVTT = true;
    }
    return isVTT;
  }

  public List<VTTEntry> parse(String vtt, String baseUrl) {
    List<VTTEntry> vttList = new ArrayList<VTTEntry>();
    // Each line is trimmed below, so a trailing "\r" from CRLF input is removed along with other
    // whitespace.
    String[] lines = vtt.split("\n");
    boolean isValidVTT = false;
    VTTEntry vttEntry = null;
    boolean entryStart = false;
    for (String line : lines) {
      line = line.trim();
      if (line.length() == 0) {
        continue;
      }
      // The header must be exactly "WEBVTT" after trimming, so "WEBVTT - title" is not accepted
      // and lines before a header are ignored; a repeated header drops any pending timing line.
      if (line.equals("WEBVTT")) {
        isValidVTT = true;
        entryStart = false;
        continue;
      }
      if (!isValidVTT) {
        continue;
      }
      // look for "-->" which indicates the start and end time
      int idx = line.indexOf("-->");
      // For "00:00:01.000 --> 00:00:05.000", the text before idx and the text after idx + 3 are
      // trimmed to "00:00:01.000" and "00:00:05.000".
      if (idx > -1) {
        vttEntry = new VTTEntry();
        String startTime = line.substring(0, idx);
        String endTime = line.substring(idx + 3);
        vttEntry.setStartTime(Util.getTimeValue(startTime.trim()));
        vttEntry.setEndTime(Util.getTimeValue(endTime.trim()));
        entryStart = true;
        continue;
      }

      // Cue identifiers and any other text before the first timing line are skipped.
      if (!entryStart) {
        continue;
      }

      // Only the first text line after a timing line is kept, because entryStart is reset once the
      // entry is added; for example "img.jpg" becomes baseUrl + "/img.jpg".
      if (!line.startsWith("http://") && !line.startsWith("https://")) {
        if (baseUrl != null) {
          line = Util.concatenate(baseUrl, "/", line);
        }
      }
      vttEntry.setValue(line);
      vttList.add(vttEntry);
      vttEntry = null;
      entryStart = false;
    }
    // Returns null when no header line was seen, and an empty list when a header was seen but no
    // cue was completed.
    return isValidVTT ? vttList : null;
  }

  /**
   * A value of -1 for a time, or null for the value, means that field was never set.
   */
  public static final class VTTEntry {
    private long startTime= -1;
    private long endTime = -1;
    private String value = null;

    public VTTEntry() {}

    public long getStartTime() {
      return startTime;
    }

    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }

    public long getEndTime() {
      return endTime;
    }

    public void setEndTime(long endTime) {
      this.endTime = endTime;
    }

    public String  getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }


}
