// Stand-in for the Mapbox Maps SDK (not served): the kind of a style property value.
package com.mapbox.maps;

public enum StylePropertyValueKind { UNDEFINED, CONSTANT, EXPRESSION, TRANSITION }
