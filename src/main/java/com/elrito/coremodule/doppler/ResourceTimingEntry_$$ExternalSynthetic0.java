/*
 * Empty public class with no fields or methods, only the implicit constructor.
 */
package com.elrito.coremodule.doppler;

public class ResourceTimingEntry_$$ExternalSynthetic0 {
}
