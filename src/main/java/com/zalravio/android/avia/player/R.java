package com.zalravio.android.avia.player;

public final class R {
  private R() {
  }

  public static final class string {
    public static int string = 2132017605;

    public static int time_slash = 2132017610;

    private string() {
    }
  }
}
