// Stand-in for the Mapbox common library (not served): a handle that cancels a pending request or subscription.
package com.mapbox.common;

public interface Cancelable {
    void cancel();
}
