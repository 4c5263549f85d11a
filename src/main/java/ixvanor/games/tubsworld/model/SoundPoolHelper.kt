/*
 * Extends SoundPool to remember which sample ids have finished loading and to play only those, at
 * the music stream's current volume level. The load listener fills that set before play can use
 * it.
 */
package ixvanor.games.tubsworld.model

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import java.util.HashSet

class SoundPoolHelper : SoundPool {
    private val mContext: Context
    private val mLoaded: MutableSet<Int> = HashSet()

    constructor(maxStreams: Int, context: Context) : this(maxStreams,
            AudioManager.STREAM_MUSIC, 0, context)

    constructor(maxStreams: Int, streamType: Int, srcQuality: Int, mContext: Context) : super(maxStreams, streamType, srcQuality) {
        this.mContext = mContext
        setOnLoadCompleteListener { pool, sampleId, status -> mLoaded.add(sampleId) }
    }

    fun play(soundID: Int) {
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Current over maximum music volume, e.g. 6 of 15 gives 0.4, applied to both channels.
        val streamVolume = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat())
        if (mLoaded.contains(soundID)) {
            play(soundID, streamVolume, streamVolume, 1, 0, 1f)
        }
    }
}
