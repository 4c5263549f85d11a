package ixvanor.games.tubsworld.model.scenes.TestScene.controler

/**
 * The level being played.
 */
object LogicControl {
    private var level = 1
    private var levelname: String? = null

    fun getLevel(): Int {
        return level
    }

    fun getLevelname(): String? {
        return levelname
    }

    fun start(level: Int, levelname: String?) {
        this.level = level
        this.levelname = levelname
    }
}
