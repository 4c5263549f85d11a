package ixvanor.games.tubsworld

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Starts the game as Android does (TubsWorldApp, then the launcher MainActivity), giving
 * Robolectric's MediaPlayer the media info that the raw sounds need.
 */
fun startGame(): MainActivity {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * The texts shown on screen, in layout order.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.isShown) listOf(view.text.toString()) else listOf()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
}

fun MainActivity.back() {
    onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
}
