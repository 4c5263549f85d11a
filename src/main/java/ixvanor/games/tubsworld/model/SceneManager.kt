/*
 * Holds named scenes with their layout resources in registration order and tracks the active one.
 * changeTo calls leave on the outgoing scene, picks the target, sets its layout on the Core
 * activity when one exists, then calls init; update forwards frame ticks only while a scene is
 * active.
 */
package ixvanor.games.tubsworld.model

import java.util.LinkedList
import ixvanor.games.tubsworld.control.Core

class SceneManager {

    private val mScenes = LinkedList<SceneItem>()
    private var mCurrent: SceneItem? = null
    private val SCENE_NOT_FOUND = -1

    fun currentSceneName(): String = mCurrent!!.name

    fun currentScene(): IScene = mCurrent!!.scene

    init {
        this.mScenes.clear()
    }

    fun registerScene(scene: IScene, name: String, layout: Int) {
        mScenes.add(SceneItem(scene, name, layout))
    }

    fun changeTo(name: String) {
        mCurrent?.scene?.leave()

        // Index of the outgoing scene, or 0 when none was active, so an unknown name on the first
        // switch falls back to the first registered scene.
        var last = 0

        if (mCurrent != null) {

            for (k in mScenes.indices) {

                if (mScenes[k].name == mCurrent!!.name)

                    last = k
            }
        }

        // fall back to the current scene if the requested one is not registered
        var lp = SCENE_NOT_FOUND

        // When names are duplicated, the last match wins.
        for (k in mScenes.indices)
            if (mScenes[k].name == name)
                lp = k

        if (lp != SCENE_NOT_FOUND)
            mCurrent = mScenes[lp]
        else
            mCurrent = mScenes[last]


        val act = Core.singleton().activity

        if (act != null) {
            act.setContentView(mCurrent!!.layout)

        }
        mCurrent!!.scene.init()

    }

    fun update(framesPerSecond: Float) {
        if (mCurrent != null) {
            mCurrent!!.scene.updateModel(framesPerSecond)

        }
    }

    inner class SceneItem(var scene: IScene, var name: String, var layout: Int)
}
