// Stand-in for telephoto's Glide module (me.saket.telephoto:zoomable-image-glide), which no
// registry here serves: only the member ViewerPagerPage calls. It loads the model with Glide and
// shows it through telephoto's served ZoomableImage.
package me.saket.telephoto.zoomable.glide

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import me.saket.telephoto.zoomable.ZoomableImage
import me.saket.telephoto.zoomable.ZoomableImageSource
import me.saket.telephoto.zoomable.ZoomableImageState
import me.saket.telephoto.zoomable.rememberZoomableImageState

@Composable
fun ZoomableGlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    state: ZoomableImageState = rememberZoomableImageState(),
    contentScale: ContentScale = ContentScale.Fit,
    onClick: ((Offset) -> Unit)? = null,
) {
    val context = LocalContext.current
    val bitmap by produceState<Bitmap?>(null, model) {
        value = withContext(Dispatchers.IO) {
            try {
                // This loads the whole model into one full-size bitmap, and any failure leaves the
                // image empty. Telephoto's Glide version subsamples large images instead.
                Glide.with(context.applicationContext).asBitmap().load(model).submit().get()
            } catch (_: Exception) {
                null
            }
        }
    }
    val source = remember(bitmap) {
        object : ZoomableImageSource {
            @Composable
            override fun resolve(canvasSize: Flow<Size>) = ZoomableImageSource.ResolveResult(
                delegate = bitmap?.let { ZoomableImageSource.PainterDelegate(BitmapPainter(it.asImageBitmap())) },
            )
        }
    }
    ZoomableImage(source, contentDescription, modifier, state, contentScale = contentScale, onClick = onClick)
}
