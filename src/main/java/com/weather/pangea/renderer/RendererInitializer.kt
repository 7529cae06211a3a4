/*
 * Loads the native bridge library once per process through a lazily created singleton.
 */
package com.weather.pangea.renderer

class RendererInitializer private constructor () {
    companion object {
        @Volatile
        private var instance: RendererInitializer? = null

        fun getInstance(): RendererInitializer {
            // The unlocked check skips locking once loading is done; @Volatile makes the
            // assignment visible to other threads.
            if (instance == null) {
                synchronized(this) {
                    // Rechecking under the lock stops two threads that raced past the first check
                    // from both loading and creating an instance.
                    if (instance == null) {
                        // If loadLibrary throws, instance stays null, and a later call tries
                        // again.
                        System.loadLibrary("pangea_renderer_bridge")
                        instance = RendererInitializer()
                    }
                }
            }
            return instance!!
        }
    }
}
