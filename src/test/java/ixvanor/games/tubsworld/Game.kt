package ixvanor.games.tubsworld

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl
import org.junit.Assert.assertTrue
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

fun MainActivity.touch(x: Float, y: Float) {
    dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
}

/**
 * Starts the game and the level of that button on the practice screen, drawn on a 200 x 100 canvas.
 */
fun play(levelButton: Int, canvas: Canvas = Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))): MainActivity {
    val activity = startGame()
    activity.click(R.id.bpractice)
    activity.click(levelButton)
    Graphics.canvas = canvas
    Graphics.width = 200
    Graphics.height = 100
    return activity
}

/**
 * Frames as MainView's thread runs them, at 50 frames a second unless told.
 */
fun frames(count: Int, rate: Float = 50f) = repeat(count) {
    Core.singleton().controlScene(rate)
    Core.singleton().drawAll()
}

fun untilTheEnd() {
    repeat(2000) { if (!LogicControl.ended) frames(1) }
    assertTrue(LogicControl.ended)
}
