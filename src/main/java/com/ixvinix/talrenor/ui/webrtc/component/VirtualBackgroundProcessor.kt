/*
 * Replaces the background of camera frames with a stored bitmap. onFrameCaptured draws each
 * captured frame into an offscreen GL framebuffer, reads it back into an ARGB bitmap and passes it
 * to the subclass hook processFrameBitmap. mergeVirtualBg takes a video bitmap and a segmentation
 * mask, cuts out the masked region, paints the background behind what stays, uploads the result
 * into one shared GL texture and sends it to the sink. While no background bitmap is set, frames
 * go to the sink untouched. GL work that needs the helper's thread is posted to its handler.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size

import java.nio.ByteBuffer
import java.nio.FloatBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.webrtc.GlRectDrawer
import org.webrtc.GlTextureFrameBuffer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.TextureBufferImpl
import org.webrtc.VideoFrame
import org.webrtc.VideoFrameDrawer
import org.webrtc.VideoProcessor
import org.webrtc.VideoSink
import org.webrtc.YuvConverter

abstract class VirtualBackgroundProcessor(
    private val surfaceTextureHelper: SurfaceTextureHelper,
    bgUrl: String? = null,
    open var enableRawSizeMask: Boolean = false,
    onBackgroundFpsChanged: ((Int) -> Unit)? = null,
) : VideoProcessor {

    private var sink: VideoSink? = null

    /**
     * Main-thread scope; the rescale job runs on Dispatchers.IO, and release cancels the whole
     * scope.
     */
    private val scope = MainScope()
    private val paint = Paint().apply { isAntiAlias = true }
    private val canvas = Canvas()
    /**
     * Drawn at (0,0) without scaling in mergeVirtualBg, so it needs the video's size, which the
     * background job produces from lastSize. While null, frames are forwarded untouched.
     */
    private var backgroundBitmap: Bitmap? = null
    private val yuvConverter = YuvConverter()
    /**
     * Size of the last merged video bitmap; a change restarts the rescale job.
     */
    private var lastSize: Size? = null
    /**
     * One texture generated while the object is built, so the constructing thread needs a current
     * GL context. Every output frame is uploaded into this same texture, so each upload overwrites
     * the previous frame's pixels.
     */
    private val textureIds = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }
    private var textureBuffer: TextureBufferImpl? = null

    private var backgroundJob: Job? = null
    /**
     * While true, onFrameCaptured drops incoming frames without forwarding them to the sink.
     */
    var isFrameProcessing = false
    var isReleased = false

    var videoBitmap: Bitmap? = null
    private var bgUrl: String? = bgUrl

    /**
     * Milliseconds spent drawing and reading back the last frame into a bitmap.
     */
    var timeVideoToBmp: Long = 0L

    /**
     * Sets linear filtering on the output texture. The first background job does nothing until
     * both lastSize and backgroundBitmap are set.
     */
    init {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        startBackgroundJob()
    }

    abstract fun processFrameBitmap(videoBitmap: Bitmap, timestampNs: Long)

    private fun startBackgroundJob() {
        // Cancels any earlier job so only one rescale runs. The rescale replaces the bitmap with a
        // copy at exactly lastSize, e.g. 1920x1080 becomes 1280x720.
        backgroundJob?.cancel()
        backgroundJob = scope.launch(Dispatchers.IO) {
            lastSize?.let { size ->
                backgroundBitmap?.let { bitmap ->
                    backgroundBitmap = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)
                }
            }
        }
    }

    fun setBackgroundUrl(url: String?) {
        bgUrl = url
        startBackgroundJob()
    }

    /**
     * Reads capacity() floats with relative get, starting at the buffer's current position. Alpha
     * is 255*(1-v): v=1 gives 0 (transparent), v=0 gives 255, v=0.25 gives 191. Only alpha matters
     * for the DST_OUT pass. oWidth*oHeight should equal the capacity.
     */
    fun confidenceMaskToBitmap(buffer: FloatBuffer, oWidth: Int, oHeight: Int): Bitmap {
        val bufferSize = buffer.capacity()
        val colors = IntArray(bufferSize)

        for (i in 0 until bufferSize) {
            val maskVal = buffer.get()
            colors[i] = Color.argb((255 * (1 - maskVal)).toInt(), 0, 0, 0x80)
        }

        return Bitmap.createBitmap(colors, oWidth, oHeight, Bitmap.Config.ARGB_8888)
    }

    /**
     * Draws into videoBitmap in place, so the bitmap has to be mutable for Canvas.setBitmap. The
     * one created in onFrameCaptured is mutable.
     */
    fun mergeVirtualBg(videoBitmap: Bitmap, maskBitmap: Bitmap, timestampNs: Long) {
        val size = Size(videoBitmap.width, videoBitmap.height)

        if (lastSize != size) {
            lastSize = size
            startBackgroundJob()
        }
        // The texture buffer is built with the first frame's size and is rebuilt when the size
        // changes later.
        if (textureBuffer == null || textureBuffer?.width != size.width || textureBuffer?.height != size.height) {
            // Vertical flip, so the bitmap's top-first rows come out upright for consumers of the
            // texture.
            val matrix = Matrix().apply { preScale(1f, -1f) }
            textureBuffer = TextureBufferImpl(
                size.width,
                size.height,
                VideoFrame.TextureBuffer.Type.RGB,
                textureIds[0],
                matrix,
                surfaceTextureHelper.handler,
                yuvConverter,
                null
            )
        }

        canvas.setBitmap(videoBitmap)
        // Stretches the mask to the video: a 256x144 mask on 1280x720 video gives 5.0 on both
        // axes.
        val scaleWidth = size.width * 1f / maskBitmap.width
        val scaleHeight = size.height * 1f / maskBitmap.height

        // DST_OUT multiplies video alpha by (1 - mask alpha), so pixels where confidence was low
        // become transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawBitmap(maskBitmap, Matrix().apply { setScale(scaleWidth, scaleHeight) }, paint)

        // DST_ATOP draws the background only where the video is now transparent and keeps the
        // remaining pixels on top.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        backgroundBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, paint)
        }
        // Runs on the helper's GL thread. The upload reads videoBitmap when this block runs, not
        // now. Rotation is 0 because the bitmap already has the rotated size.
        surfaceTextureHelper.handler.post {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, videoBitmap, 0)
            sink?.onFrame(VideoFrame(textureBuffer, 0, timestampNs))
        }
    }


    override fun onCapturerStarted(success: Boolean) {
    }

    override fun onCapturerStopped() {
    }

    override fun onFrameCaptured(videoFrame: VideoFrame?) {
        if (isFrameProcessing) return // skip frames while a previous frame is still being processed
        // Without a background, the original frame is passed through unchanged.
        if (backgroundBitmap == null) {
            sink?.onFrame(videoFrame)
        } else {
            val startTime = System.currentTimeMillis()
            videoFrame?.let { frame ->
                isFrameProcessing = true;
                val height = frame.rotatedHeight
                val width = frame.rotatedWidth
                val transformationMatrix = Matrix()
                // Flips around the centre in normalized texture coordinates: translate 0.5, scale
                // -1, translate back maps y to 1-y.
                transformationMatrix.preTranslate(0.5f, 0.5f)
                transformationMatrix.preScale(1f, -1f) // flip vertically
                transformationMatrix.preTranslate(-0.5f, -0.5f)

                // A fresh framebuffer, drawer and rect drawer are made per frame and released
                // after readback.
                val textureFrameBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA)
                textureFrameBuffer.setSize(width, height)
                GLES20.glBindFramebuffer(
                    GLES20.GL_FRAMEBUFFER,
                    textureFrameBuffer.frameBufferId
                )
                GLES20.glFramebufferTexture2D(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureFrameBuffer.textureId, 0
                )
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                val glRectDrawer = GlRectDrawer()
                val drawer = VideoFrameDrawer()
                drawer.drawFrame(frame, glRectDrawer, transformationMatrix, 0, 0, width, height)
                // 4 bytes per RGBA pixel: 640x480 needs 1,228,800 bytes.
                val bitmapBuffer = ByteBuffer.allocateDirect(width * height * 4)
                GLES20.glViewport(0, 0, width, height)
                GLES20.glReadPixels(
                    0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bitmapBuffer
                )
                // ARGB_8888 stores bytes in RGBA order, so the glReadPixels output copies in
                // directly.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bmp.copyPixelsFromBuffer(bitmapBuffer)
                textureFrameBuffer.release()
                glRectDrawer.release()
                drawer.release()
                timeVideoToBmp = System.currentTimeMillis() - startTime
                videoBitmap = bmp
                processFrameBitmap(bmp, frame.timestampNs)
            }
        }
    }

    override fun setSink(videoSink: VideoSink?) {
        this.sink = videoSink
    }

    /**
     * GL objects are deleted on the helper's thread, where the posted texture work also runs.
     */
    open fun release() {
        isReleased = true
        backgroundJob?.cancel()
        scope.cancel()
        surfaceTextureHelper.handler.post {
            GLES20.glDeleteTextures(1, textureIds, 0)
            yuvConverter.release()
        }
    }

    companion object
}
