/*
 * Plays four short interface sounds through one SoundPool that is shared by the whole class and
 * created once, when the class is first used. On API 21 and above the pool allows up to 10 streams
 * with game-usage attributes; below that it uses the deprecated constructor with 5 system streams.
 * prepareSound must run with a Context to load the four raw resources and store their sample IDs.
 * Until the load-complete listener sets loaded, every play method does nothing.
 */
package com.cyvevex.funny.funny.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.cyvevex.funny.funny.R;

public class SoundPoolUtils {
    private static SoundPool musicSoundPool;
    /**
     * Becomes true on the first load-complete callback, whatever its status, so it does not wait
     * for all four samples.
     */
    private static boolean loaded;
    private static int soundIdAppear;
    private static int soundIdDown;
    private static int soundIdSelect;
    private static int soundIdClick;

    static {
        loaded = false;
        createSoundPool();
    }

    /**
     * The returned IDs are only valid for this pool. If this runs twice, the samples are loaded
     * again and the IDs are replaced.
     */
    public static void prepareSound(Context context) {
        if (musicSoundPool != null) {
            soundIdAppear = musicSoundPool.load(context, R.raw.reactions_dock_appear, 1);
            soundIdDown = musicSoundPool.load(context, R.raw.reactions_like_down, 1);
            soundIdSelect = musicSoundPool.load(context, R.raw.reactions_dock_select_1, 1);
            soundIdClick = musicSoundPool.load(context, R.raw.triple_pop, 1);
        }
    }

    static void createSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
        // The pool is created just above on both branches, so it is non-null here.
        musicSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

    }

    @TargetApi(21)
    protected static void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        musicSoundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attributes).build();
    }

    @SuppressWarnings("deprecation")
    protected static void createOldSoundPool() {
        musicSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
    }

    public static void playSoundAppear() {
        if (loaded){
            // The arguments are full left and right volume, priority 1, loop 0 (play once) and
            // rate 1 (normal speed).
            musicSoundPool.play(soundIdAppear, 1f, 1f, 1, 0, 1f);
        }
    }
    public static void playSoundSelect() {
        if (loaded){
            musicSoundPool.play(soundIdSelect, 1f, 1f, 1, 0, 1f);
        }
    }

    public static void playSoundDown() {
        if (loaded){
            musicSoundPool.play(soundIdDown, 1f, 1f, 1, 0, 1f);
        }
    }

    public static void playSoundClick() {
        if (loaded){
            musicSoundPool.play(soundIdClick, 1f, 1f, 1, 0, 1f);
        }
    }
}
