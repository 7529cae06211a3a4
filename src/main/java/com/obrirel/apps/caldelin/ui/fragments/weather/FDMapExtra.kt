/*
 * Holds two map stencil flags for land and water, both on by default, in one lazily created shared
 * instance that callers reach through getInstance.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

class FDMapExtra {
    var landStencil: Boolean = true

    var waterStencil: Boolean = true

    companion object {
        private var instance: FDMapExtra? = null

        fun getInstance(): FDMapExtra {
            if (instance == null) {
                instance = FDMapExtra()
            }
            return instance!!
        }
    }
}
