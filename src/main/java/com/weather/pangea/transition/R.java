package com.weather.pangea.transition;

public final class R {
    private R() {}
}
