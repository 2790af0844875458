/*
 * Live wallpaper service that answers each engine request with a new WallpaperEngine bound to this
 * service.
 */
package np.com.sawin.wallpaper_manager_plus;

import android.service.wallpaper.WallpaperService;

import engine.WallpaperEngine;

public final class LiveWallpaperService extends WallpaperService {

    /**
     * Static and mutable, so every engine in the process shares one value.
     */
    public static String currentWallpaperName;

    @Override
    public final Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }
}
