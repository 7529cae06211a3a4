package com.weather.pangea.layer.radar
