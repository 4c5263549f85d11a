/*
 * Runs a game loop on a background thread for a SurfaceView. Each pass has Core advance the scene
 * with the frame rate measured on the previous pass, then draws. The first drawn frame only stores
 * sizes and the canvas into the Graphics objects and clears start. Later frames leave drawing to
 * Core. Surface callbacks own the thread: creation starts it, and destruction stops it and joins
 * it.
 */
package ixvanor.games.tubsworld.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import ixvanor.games.tubsworld.Graphics
import ixvanor.games.tubsworld.control.Core

class DrawView(context: Context?, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var thread: AnimationThread? = null
    var blockevent = false
    var start = true

    inner class AnimationThread(var mSurfaceHolder: SurfaceHolder) :
            Thread() {
        var timeDiff: Long = 0
        var sleepTime = 0
        var framesSkipped = 0
        var beginTime: Long = 0
        /**
         * Volatile so that the false written by surfaceDestroyed on the UI thread is seen by the
         * loop, which lets run return and join finish.
         */
        @Volatile var isRunning = false
        override fun run() {
            // Starts at 0, so the first controlScene call gets 0 before any pass has been timed.
            var framesPerSecond: Float = 0f
            while (isRunning) {
                val begintime = System.currentTimeMillis()
                updatePhysics(framesPerSecond)
                draw()
                val endt = System.currentTimeMillis()
                // Under 1 ms the elapsed time rounds to zero, so the division is skipped and the
                // previous framesPerSecond is kept.
                if (endt - begintime < 1) continue
                // A 20 ms frame gives 1000 / 20 = 50.
                framesPerSecond = (1000f / (endt - begintime))
            }
        }

    }

    private fun updatePhysics(framesPerSecond: Float) {
        Core.singleton().controlScene(framesPerSecond)
    }

    private fun draw() {
        if(!holder.surface.isValid) return
        // The outer catch drops any exception from locking, drawing or posting, so the loop goes
        // on to the next pass.
        try{
            val canvas = holder.lockCanvas()
            try {
                // Alpha 55 of 255 makes this fill translucent, so it blends over the canvas's
                // prior pixels.
                canvas.drawColor(Color.argb(55, 130, 30, 90))
                if (!start) Core.singleton().drawAll() else{
                    // For a 1080x1920 view this gives width 1079 and height 1900.
                    Graphics.width = width-1
                    Graphics.height = height-20
                    start = false
                    Graphics.canvas = canvas
                    // At density 2.0 this gives 8.744, and the next lines make ballWidth 21.94 and
                    // fontsize 67.746.
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.circuitWidth = resources.displayMetrics.density * 4.372f
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.ballWidth = resources.displayMetrics.density * 10.97f
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.fontsize = resources.displayMetrics.density * 33.873f
                    Log.d("density:",""+resources.displayMetrics.density)
                }
            } finally {
                holder.unlockCanvasAndPost(canvas)
            }
        }catch (e: Exception){}

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        thread!!.mSurfaceHolder = holder
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (thread == null) thread = AnimationThread(holder)
        if (thread!!.state == Thread.State.TERMINATED) thread = AnimationThread(holder)
        thread!!.isRunning = true
        thread!!.start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        thread!!.isRunning = false
        var retry = true
        while(retry)
            try{
                thread!!.join()
                retry = false
            }catch (e: InterruptedException){
                Log.e("Error:","joining thread")
            }
    }

    companion object {
        private const val MAX_FPS = 50
        private const val MAX_FRAME_SKIPS = 5
        private const val FRAME_PERIOD = 20
    }

    init {
        holder.addCallback(this)
        keepScreenOn = true
    }
}
