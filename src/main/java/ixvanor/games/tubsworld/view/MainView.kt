/*
 * Draws a scene on a SurfaceView from a background loop that passes Core the last measured frame
 * rate on each pass and then paints over a black fill. The first frame after start only puts the
 * view size, the canvas and density-scaled sizes into the Graphics objects. Later frames call
 * Core.drawAll. surfaceCreated starts the loop thread, and surfaceDestroyed stops it and waits for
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

class MainView(context: Context?, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var thread: AnimationThread? = null
    var blockevent = false
    var start = true

    inner class AnimationThread(var mSurfaceHolder: SurfaceHolder) :
            Thread() {
        var timeDiff: Long = 0
        var sleepTime = 0
        var framesSkipped /* number of frames being skipped */ = 0
        var beginTime: Long = 0
        @Volatile var isRunning = false
        override fun run() {
            var framesPerSecond: Float = 0f
            while (isRunning) {
                val begintime = System.currentTimeMillis()
                updatePhysics(framesPerSecond)
                draw()
                val endt = System.currentTimeMillis()
                // A frame under 1 ms would divide by zero, so framesPerSecond keeps the last rate.
                if (endt - begintime < 1) continue
                // An 8 ms pass gives 1000 / 8 = 125, which the next controlScene call receives.
                framesPerSecond = (1000f / (endt - begintime))
            }
        }

    }

    private fun updatePhysics(framesPerSecond: Float) {
        Core.singleton().controlScene(framesPerSecond)
    }

    private fun draw() {
        if(!holder.surface.isValid) return
        try{
            val canvas = holder.lockCanvas()
            try {
                // An opaque black fill replaces every pixel, so nothing from earlier frames shows
                // through.
                canvas.drawColor(Color.BLACK)
                if (!start) Core.singleton().drawAll() else{
                    Graphics.width = width-1
                    Graphics.height = height-20
                    start = false
                    Graphics.canvas = canvas
                    // At density 3.0 this gives 10.116, and the next lines make ballWidth 41.91
                    // and fontsize 101.619.
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.circuitWidth = resources.displayMetrics.density * 3.372f
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.ballWidth = resources.displayMetrics.density * 13.97f
                    ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.fontsize = resources.displayMetrics.density * 33.873f
                    Log.d("density:",""+resources.displayMetrics.density)
                }
            } finally {
                // Runs even if drawing throws, so a locked canvas is still posted and released.
                holder.unlockCanvasAndPost(canvas)
            }
        }catch (e: Exception){}

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        thread!!.mSurfaceHolder = holder
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (thread == null) thread = AnimationThread(holder)
        // A Thread can be started only once, so a loop that ended in an earlier destroy is
        // replaced before start.
        if (thread!!.state == Thread.State.TERMINATED) thread = AnimationThread(holder)
        thread!!.isRunning = true
        thread!!.start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        thread!!.isRunning = false
        // join is retried after each interrupt, so this callback returns only after the loop has
        // ended and stopped using the surface.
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
