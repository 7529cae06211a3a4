package com.weather.pangea.geography;

public final class R {
    private R() {}
}
