package com.caldelin.cnbbusinesslogic.app.ott

/**
 * The application object of the Apple TV app.
 */
class CNBAppOTTApple : CNBAppOTTBase()
