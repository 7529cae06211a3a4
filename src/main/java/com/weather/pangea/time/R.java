package com.weather.pangea.time;

public final class R {
    private R() {}
}
