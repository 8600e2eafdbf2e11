/*
 * Wraps one MediaPlayer for streaming. playUrl resets it and prepares asynchronously, onPrepared
 * starts playback, and a handler runnable moves the seek bar once a second while playing. After
 * stop releases the player, this object cannot be used again.
 */
package com.norsavel.auctionlite.sing;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

/**
 * 在线播放器：播放一个地址，进度条每秒跟随播放位置
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;
    private SeekBar skbProgress;
    private Handler handler = new Handler();

    public MusicPlayer(SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
    }

    // 播放时每秒更新一次进度条
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            // The loop reschedules only while the player is playing, so after a pause it ends and
            // play must post it again.
            if (mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Widening to long avoids int overflow. With max 100 at 30000 ms of 120000 ms,
                    // 100*30000/120000 gives 25.
                    skbProgress.setProgress((int) ((long) skbProgress.getMax()
                            * mediaPlayer.getCurrentPosition() / duration));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void play() {
        mediaPlayer.start();
        // Posts to the handler of the thread that built this object, so the seek bar updates on
        // that thread.
        handler.post(updateProgress);
    }

    /**
     * 播放网络地址，准备好后开始播放
     */
    public void playUrl(String url) {
        try {
            // reset returns the player to idle, so setDataSource can be called again after an
            // earlier song.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * 停止并释放，之后换用新的 MusicPlayer
     */
    public void stop() {
        // Callbacks are removed first, so a pending update does not touch the released player.
        handler.removeCallbacks(updateProgress);
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        play();
    }
}
