/*
 * Drives the game. init builds a scene manager, creates one instance of each scene, registers each
 * scene under a string name with its layout, switches to "menu" and then loads named sounds. After
 * that, per-frame drawing, model updates and all touch and key input go to whichever scene the
 * manager reports as current. init must run before the other members, since they dereference the
 * manager with !!. A single shared instance is reached through singleton(), together with a shared
 * activity reference and a shared UserFileData object.
 */
package ixvanor.games.tubsworld.control

import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.MotionEvent

import ixvanor.games.tubsworld.Graphics
import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.model.SceneManager
import ixvanor.games.tubsworld.model.SoundManager
import ixvanor.games.tubsworld.model.scenes.MenuScene.MenuScene
import ixvanor.games.tubsworld.model.scenes.PracticeScene.PracticeScene
import ixvanor.games.tubsworld.model.scenes.RecordScene.RecordScene
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.UserFileData
import ixvanor.games.tubsworld.model.scenes.TestScene.TestScene
import ixvanor.games.tubsworld.model.scenes.Top10ScoreScene.Top10ScoreScene
import ixvanor.games.tubsworld.model.scenes.WTop10Scene.WTop10Scene

/**
 * Core engine controller - manages scene lifecycle and sound.
 */
class Core {

    /**
     * Stays null until init; every scene method below asserts it non-null.
     */
    private var m_sceneManager: SceneManager? = null
    private var m_MenuScene: MenuScene? = null
    var testScene: TestScene? = null
        private set
    var recordScene: RecordScene? = null
        private set
    var top10ScoreScene: Top10ScoreScene? = null
        private set
    var practiceScene: PracticeScene? = null
        private set
    var wTop10Scene: WTop10Scene? = null
        private set
    var soundManager: SoundManager? = null
        private set
    private var blocked = false
    
    fun init(a: Activity?) {
        Core.activity = a
        m_sceneManager = SceneManager()
        
        testScene = TestScene()
        m_MenuScene = MenuScene()
        recordScene = RecordScene()
        top10ScoreScene = Top10ScoreScene()
        practiceScene = PracticeScene()
        wTop10Scene = WTop10Scene()
        
        // Each scene is registered under the name that changeScene, activeScene and MainActivity
        // compare against, for example "menu" for m_MenuScene with R.layout.activity_menu.
        m_sceneManager!!.registerScene(testScene!!, "test", R.layout.activity_main)
        m_sceneManager!!.registerScene(m_MenuScene!!, "menu", R.layout.activity_menu)
        m_sceneManager!!.registerScene(recordScene!!, "record", R.layout.activity_record)
        m_sceneManager!!.registerScene(top10ScoreScene!!, "top10", R.layout.activity_top10)
        m_sceneManager!!.registerScene(wTop10Scene!!, "wtop10", R.layout.activity_top10_cloud)
        m_sceneManager!!.registerScene(practiceScene!!, "practice", R.layout.activity_practice)

        // The game opens on the menu scene, which is registered just above.
        m_sceneManager!!.changeTo("menu")
        
        soundManager = SoundManager()
        // Sounds are keyed by short names, and playSound looks them up by the same string, as in
        // playSound("button").
        soundManager!!.addSound("ahhh", R.raw.ahhh)
        soundManager!!.addSound("button", R.raw.button)
        soundManager!!.addSound("bye", R.raw.bye)
        soundManager!!.addSound("killed", R.raw.killed)
        soundManager!!.addSound("ohh", R.raw.ohh)
        soundManager!!.addSound("record", R.raw.record)
        soundManager!!.addSound("saved", R.raw.saved)
        soundManager!!.addSound("start", R.raw.start)
        soundManager!!.addSound("yes", R.raw.yes)
    }
    
    val activeScene: String
        get() = m_sceneManager!!.currentSceneName()

    fun changeScene(toScene: String?) {
        m_sceneManager!!.changeTo(toScene!!)
    }

    fun drawAll() {
        // !== compares references, not text: the black clear is skipped only when activeScene
        // returns the very same String object as the literal "test". Graphics.canvas must be set
        // before this is called.
        if(this.activeScene !== "test")
        	Graphics.canvas!!.drawColor(Color.BLACK)
        m_sceneManager!!.currentScene().updateView()
    }
    
    fun controlScene(framesPerSecond: Float) {
        // Hands the frame rate unchanged to the current scene's updateModel.
        m_sceneManager!!.currentScene().updateModel(framesPerSecond)
    }
    
    fun motionPressScene(event: MotionEvent?) {
        // ignore events arriving while a previous one is still being handled
        if(!blocked){
            blocked = true
            m_sceneManager!!.currentScene().updateMotionControler(event)
            // blocked is cleared only after the scene returns; if updateMotionControler throws, it
            // stays true and later touches are ignored.
            blocked = false
        }
    }
    
    fun keyPressScene(keyCode: Int, event: KeyEvent?) {
        // Key events are not guarded by blocked, and each one goes to the current scene.
        m_sceneManager!!.currentScene().updateKeyControler(keyCode, event)
    }
    
    val activity: Activity?
        get() = Core.activity

    fun playSound(name: String?) {
        // Both soundManager and name must be non-null, or the !! assertions throw.
        this.soundManager!!.playSound(name!!)
    }
    
    companion object {
        var activity: Activity? = null
        /**
         * Created when the companion is first used; singleton() returns this object unless
         * instance is reassigned.
         */
        var instance = Core()
        @JvmStatic
        fun singleton(): Core {
            return this.instance
        }
        @JvmField
        val ufd = UserFileData()
    }
}
