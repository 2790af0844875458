/*
 * Robolectric tests for the engine that LiveWallpaperService creates. Each test sets the static
 * currentWallpaperName, builds the service and its engine, then drives the engine's surface and
 * visibility callbacks with a do-nothing SurfaceHolder. After each step the engine's private
 * player is read by reflection, and ShadowMediaPlayer's state shows whether playback started,
 * paused or was released. A player exists only after onSurfaceCreated, so visibility changes are
 * checked after it.
 */
package np.com.sawin.wallpaper_manager_plus

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder
import engine.WallpaperEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperServiceTest {
    /**
     * Only getSurface returns a real Surface, backed by a SurfaceTexture with texture name 0.
     * Canvas locking gives null and every setter does nothing.
     */
    private val holder = object : SurfaceHolder {
        private val surface = Surface(SurfaceTexture(0))
        override fun getSurface() = surface
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun lockCanvas(): Canvas? = null
        override fun lockCanvas(dirty: Rect?): Canvas? = null
        override fun unlockCanvasAndPost(canvas: Canvas?) {}
        override fun getSurfaceFrame() = Rect()
    }

    /**
     * Reads the private field named player by reflection, so renaming that field in
     * WallpaperEngine makes these tests fail with NoSuchFieldException.
     */
    private fun player(engine: WallpaperEngine): MediaPlayer? =
        WallpaperEngine::class.java.getDeclaredField("player").apply { isAccessible = true }.get(engine) as MediaPlayer?

    private fun engine(): WallpaperEngine =
        Robolectric.setupService(LiveWallpaperService::class.java).onCreateEngine() as WallpaperEngine

    @Test
    fun playsTheNamedVideoWhileVisibleAndReleasesWithTheSurface() {
        val video = File.createTempFile("wall", ".mp4").apply { writeBytes(ByteArray(16)) }
        // ShadowMediaPlayer rejects a data source it has no media info for. This registers the
        // temp file's path with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        // This is static state shared by every test, so each test sets it before building its
        // engine.
        LiveWallpaperService.currentWallpaperName = video.path
        val engine = engine()

        engine.onSurfaceCreated(holder)
        val shadow = Shadow.extract<ShadowMediaPlayer>(player(engine))
        assertEquals(State.STARTED, shadow.state)
        assertEquals(true, player(engine)!!.isLooping)
        engine.onVisibilityChanged(false)
        assertEquals(State.PAUSED, shadow.state)
        engine.onVisibilityChanged(true)
        assertEquals(State.STARTED, shadow.state)
        engine.onSurfaceDestroyed(holder)
        // END is the shadow's state once the player has been released.
        assertEquals(State.END, shadow.state)
        assertNull(player(engine))
    }

    @Test
    fun noNameOrMissingFileLeavesTheSurfacePlain() {
        LiveWallpaperService.currentWallpaperName = null
        val engine = engine()
        engine.onSurfaceCreated(holder)
        engine.onVisibilityChanged(true)
        assertNull(player(engine))
        // A path to no existing file must also leave no player, even on a second onSurfaceCreated
        // for the same engine.
        LiveWallpaperService.currentWallpaperName = "/no/such/video.mp4"
        engine.onSurfaceCreated(holder)
        assertNull(player(engine))
        engine.onSurfaceDestroyed(holder)
    }
}
