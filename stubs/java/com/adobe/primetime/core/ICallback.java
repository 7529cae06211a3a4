// Stand-in for Adobe Video Heartbeat 1.x (not served by the registry).
package com.adobe.primetime.core;

public interface ICallback {
    Object call(Object context);
}
