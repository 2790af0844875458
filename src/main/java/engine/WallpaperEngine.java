/*
 * Drives a live wallpaper by playing a video file onto the wallpaper's surface with MediaPlayer.
 * The path comes from a static field that the viewer's wallpaper action sets before opening the
 * picker. A player is built when the surface appears, paused and resumed as visibility changes,
 * and released when the surface is destroyed.
 */
package engine;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;

import np.com.sawin.wallpaper_manager_plus.LiveWallpaperService;

/**
 * Plays the video named by LiveWallpaperService.currentWallpaperName on the wallpaper's surface,
 * looping and silent, paused while the wallpaper is not visible.
 */
public class WallpaperEngine extends WallpaperService.Engine {

    private static final String TAG = "WallpaperEngine";

    private MediaPlayer player;

    public WallpaperEngine(WallpaperService service) {
        // Engine is an inner class of WallpaperService, so its super call needs the service
        // instance.
        service.super();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        String name = LiveWallpaperService.currentWallpaperName;
        // A null name, or a path that is not a regular file, leaves player null, and visibility
        // changes then do nothing.
        if (name == null || !new File(name).isFile()) return;
        try {
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            player.setDataSource(name);
            player.setLooping(true);
            player.setVolume(0f, 0f);
            // prepare blocks until the file is ready, so start follows it directly.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w(TAG, "Cannot play " + name + ": " + e);
            // Releases a partly set-up player and clears the field, so later callbacks see null.
            releasePlayer();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (player == null) return;
        if (visible) player.start(); else player.pause();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
