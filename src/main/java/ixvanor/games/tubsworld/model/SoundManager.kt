/*
 * Maps names to MediaPlayer instances that are created from resource ids on the app context and
 * set to the music stream. Playing a name starts every matching player that is not already
 * playing, so a repeated call does not restart a sound mid-playback.
 */
package ixvanor.games.tubsworld.model

import android.media.AudioManager
import android.media.MediaPlayer
import java.util.LinkedList
import ixvanor.games.tubsworld.TubsWorldApp

class SoundManager {
    var last=-1


    inner class SoundItem(name: String, idSound: Int)
    {
        var name = name
        var mp: MediaPlayer = MediaPlayer.create(TubsWorldApp.appContext, idSound)

        init {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)

        }
    }

    private val m_sounds = LinkedList<SoundItem>()


    fun addSound( name: String, id: Int) {
        val i = SoundItem(name, id)
        m_sounds.add(i)

    }

    fun playSound(name: String) {

        for (k in this.m_sounds.indices) {
            if (m_sounds[k].name == name && !m_sounds[k].mp.isPlaying ) {
                m_sounds[k].mp.start()
            }
        }

    }
}
