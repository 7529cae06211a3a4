package com.weather.pangea.overlay;

public final class R {
    private R() {}
}
