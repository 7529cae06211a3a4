package com.weather.pangea.network;

public final class R {
    private R() {}
}
