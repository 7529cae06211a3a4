package com.caldelin.cnbbusinesslogic.app.ott

/**
 * The application object of the Android based TV apps (Fire TV, Android TV, fb).
 */
class CNBAppOTTAndroid : CNBAppOTTBase()
