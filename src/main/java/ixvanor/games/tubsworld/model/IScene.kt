/*
 * Defines the contract each game scene implements: setup and teardown, per-frame model and view
 * updates, and touch and key input.
 */
package ixvanor.games.tubsworld.model

import android.view.KeyEvent
import android.view.MotionEvent

interface IScene {
    fun init(): Boolean
    fun leave()
    fun updateModel(framesPerSecond: Float)
    fun updateView()
    fun updateMotionControler(event: MotionEvent?)
    fun updateKeyControler(keyCode: Int, event: KeyEvent?)
    fun getNew(): Any?
}
