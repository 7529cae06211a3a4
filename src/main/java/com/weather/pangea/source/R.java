package com.weather.pangea.source;

public final class R {
    private R() {}
}
