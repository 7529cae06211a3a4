package com.weather.pangea.coroutines;

public final class R {
    private R() {}
}
