/*
 * Stores the application context in a companion property when the app starts, so code without an
 * activity can read it.
 */
package ixvanor.games.tubsworld

import android.app.Application
import android.content.Context

/**
 * Application class - provides a global application context.
 */
class TubsWorldApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        var appContext: Context? = null
            private set
    }
}
