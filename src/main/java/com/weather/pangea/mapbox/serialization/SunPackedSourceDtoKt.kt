package com.weather.pangea.mapbox.serialization
