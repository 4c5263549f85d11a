/*
 * Hosts the game as an Android activity. onCreate hides the title bar, routes the hardware volume
 * keys to the music stream and sets up the Core controller with this activity. Touch and key input
 * then go straight to Core, which hands them to whichever scene is current. onStart refreshes the
 * menu scene's sign-in UI. A companion object keeps the sign-in flags, request codes and debug
 * switches, and its debug and event-submission helpers return without doing any work.
 */
package ixvanor.games.tubsworld

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MotionEvent
import android.view.Window

import androidx.fragment.app.FragmentActivity

import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.MenuScene.MenuScene

/**
 * The main activity; forwards touch and key input to the Core scene controller.
 **/
class MainActivity : FragmentActivity() {

    //-----------------------------------------
    //     lifecycle events
    //-----------------------------------------

    /** Called when the activity is first created. */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        // Volume keys then adjust the music stream, which is why onKeyDown passes those keys to
        // the superclass.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // Core receives this activity and builds its scenes and sounds; the touch, key and onStart
        // handling below all depend on this having run.
        Core.singleton().init(this)
    }

    override fun onTouchEvent(me: MotionEvent): Boolean {
        // Core hands the event to the current scene; returning false reports it as not consumed,
        // whatever the superclass did.
        Core.singleton().motionPressScene(me)
        super.onTouchEvent(me)
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Core.singleton().keyPressScene(keyCode, event)
        // Only volume up and down reach the superclass, so the system can change the volume; every
        // other key returns true and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyDown(keyCode, event)
            return false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        debug("onStart")
        // Always passes true; updateUI acts only while the menu scene is the active one.
        updateUI(true)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, responseCode, intent)
        // A cancelled or failed sign-in clears mSignInClicked, and any result for this request
        // clears mIntentInProgress.
        if (requestCode == RC_SIGN_IN) {

            if (responseCode != Activity.RESULT_OK) {
                mSignInClicked = false
            }
            mIntentInProgress = false

        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main, menu)
        return true
    }

    private fun updateUI(isSignedIn: Boolean) {
        if (Core.singleton().activeScene == "menu") {
            MenuScene.updateUI(isSignedIn)
            debug("update ui")
        }

    }

    companion object {

        var mSignInClicked: Boolean = false
        var mIntentInProgress: Boolean = false

        const val RC_SIGN_IN = 0
        /**
         * RC_UNUSED is 1, one past RC_SIGN_IN.
         */
        const val RC_UNUSED = RC_SIGN_IN + 1
        const val DEBUG = false
        var instance = MainActivity()
        const val DEBUG_msg = false
        private const val TAG = "MainFragment"
        const val SECURITY_LOW = true

        private const val PROFILE_PIC_SIZE = 400

        fun singleton(): MainActivity {
            return instance
        }

        /**
         * Discards its message for every call.
         */
        @JvmStatic
        fun debug(msg: String?) {
            // debug output is disabled in this build
        }

        /**
         * Reports false for every event, whatever string is passed.
         */
        @JvmStatic
        fun submitEvent(event: String?):Boolean {
            return false
        }
    }
}
