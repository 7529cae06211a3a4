package com.weather.pangea.renderer

class RendererInitializer private constructor () {
    companion object {
        @Volatile
        private var instance: RendererInitializer? = null

        fun getInstance(): RendererInitializer {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = RendererInitializer()
                        System.loadLibrary("pangea_renderer_bridge")
                    }
                }
            }
            return instance!!
        }
    }
}
