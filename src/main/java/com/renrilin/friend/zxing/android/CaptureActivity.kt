/*
 * A base screen for QR scanning. It shows the back camera's preview on a SurfaceView, decodes
 * preview frames on a background HandlerThread, and passes the first text found to
 * handleDecodeText on the main thread. The camera opens from surfaceCreated, or from onResume when
 * the surface already exists. It closes on pause or when the surface is destroyed. The decoding
 * flag drops frames while one is being decoded and stays set after a success, so scanning pauses
 * until a subclass calls continuePreview.
 */
package com.renrilin.friend.zxing.android

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.renrilin.friend.friend.R
import com.renrilin.friend.zxing.view.ViewfinderView

/**
 * 扫码页基类：打开相机预览，逐帧解析二维码，解析出的文字交给 handleDecodeText。
 * 得到一个结果后暂停解析，子类处理完需要继续扫描时调用 continuePreview。
 */
open class CaptureActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    protected lateinit var viewfinderView: ViewfinderView
    private var surfaceHolder: SurfaceHolder? = null
    private var camera: Camera? = null
    private var previewSize: Camera.Size? = null
    private var decodeThread: HandlerThread? = null
    private var decodeHandler: Handler? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val reader = MultiFormatReader().apply {
        // Restricted to QR codes, so each frame tries only one format.
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }
    //正在解析或结果待处理，期间的预览帧丢弃
    @Volatile
    private var decoding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        viewfinderView = findViewById(R.id.viewfinder_view)
        findViewById<SurfaceView>(R.id.preview_view).holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        // A new decode thread is created on each resume, and onPause quits it.
        decodeThread = HandlerThread("qr-decode").apply {
            start()
            decodeHandler = Handler(looper)
        }
        surfaceHolder?.let { openCamera(it) }
    }

    override fun onPause() {
        // The camera closes before the decode thread quits, so preview callbacks stop first.
        closeCamera()
        decodeThread?.quitSafely()
        decodeThread = null
        decodeHandler = null
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        openCamera(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        closeCamera()
    }

    private fun openCamera(holder: SurfaceHolder) {
        // Guards against a second open when both onResume and surfaceCreated run.
        if (camera != null) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            noPermission()
            return
        }
        try {
            // Camera.open() returns null when there is no back-facing camera, and then no preview
            // starts.
            val c = Camera.open() ?: return
            camera = c
            // The frame size is read once here and used to interpret every preview buffer.
            previewSize = c.parameters.previewSize
            // Rotates only the on-screen preview; frame data still arrives in the sensor's
            // orientation.
            c.setDisplayOrientation(90)
            c.setPreviewDisplay(holder)
            c.setPreviewCallback(this)
            c.startPreview()
        } catch (e: Exception) {
            //相机打不开（权限被收回或被占用）
            noPermission()
        }
    }

    private fun closeCamera() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val handler = decodeHandler
        val size = previewSize
        // Drops the frame while a decode is pending, or before the camera and the thread are
        // ready.
        if (decoding || data == null || handler == null || size == null) return
        // Set before posting so that frames arriving meanwhile are skipped; only a failed decode
        // clears it here.
        decoding = true
        handler.post {
            val text = decodeFrame(data, size.width, size.height)
            if (text == null) {
                decoding = false
            } else {
                // On success decoding stays true, so no new frame is decoded until
                // continuePreview.
                mainHandler.post { handleDecodeText(text) }
            }
        }
    }

    private fun decodeFrame(data: ByteArray, width: Int, height: Int): String? {
        return try {
            // Uses the first width*height bytes as a grayscale image of the whole frame; this is
            // the luminance plane of the default NV21 preview format.
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } finally {
            // Runs after every attempt, found or not, so the shared reader starts clean for the
            // next frame.
            reader.reset()
        }
    }

    /**
     * 扫描出的文字
     */
    open fun handleDecodeText(code: String) {}

    /**
     * 继续扫描
     */
    fun continuePreview() {
        // Lets the next arriving preview frame start a decode.
        decoding = false
    }

    /**
     * 没有相机权限
     */
    open fun noPermission() {
        // Called when the permission is missing or the camera fails to open; the default only
        // releases the camera.
        closeCamera()
    }
}
