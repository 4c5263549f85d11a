package ixvanor.games.tubsworld

import android.graphics.Canvas

/**
 * Shared graphics context (canvas) and surface dimensions.
 */
object Graphics {
    /**
     * Null until assigned, and sizes read 0 until set; Core.drawAll force-unwraps the canvas.
     */
    var canvas: Canvas? = null
    var width: Int = 0
    var height: Int = 0
}
