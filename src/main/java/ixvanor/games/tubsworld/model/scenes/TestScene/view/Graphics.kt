package ixvanor.games.tubsworld.model.scenes.TestScene.view

/**
 * Sizes of the game scene's drawing, scaled to the display's density by the surface's first frame.
 */
object Graphics {
    var circuitWidth = 0f
    var ballWidth = 0f
    var fontsize = 0f
}
