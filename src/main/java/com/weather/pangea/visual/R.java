package com.weather.pangea.visual;

public final class R {
    private R() {}
}
