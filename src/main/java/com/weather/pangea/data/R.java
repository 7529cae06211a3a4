package com.weather.pangea.data;

public final class R {
    private R() {}
}
