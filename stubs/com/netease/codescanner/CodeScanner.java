/*
 * Stand-in for the code scanner library's camera scanner (the library and the camera cannot be had
 * here). The camera is a device: this one sees the image file the run puts in CodeScanner.frame,
 * reads it with zxing a frame at a time while it is resumed, and calls handleDecodeSuccess with the
 * code it found (then waits for resumeDecode) or handleDecodeError for a frame without one. A frame
 * that cannot be read is a camera failure (onFatalError).
 */
package com.netease.codescanner;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.codescanner.camera.CameraConfigurationManager;
import com.netease.codescanner.widget.ViewfinderView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public abstract class CodeScanner {
    /** The image in front of the camera; the run sets it. */
    public static volatile File frame;
    private static final long FRAME_INTERVAL_MS = 100;

    private final CodeScanConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect previewMask = new Rect();
    private CameraConfigurationManager.CalculatePreviewSizeCallback previewSizeCallback;
    private boolean initialized;
    private boolean running;
    private boolean decoding;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            readFrame();
        }
    };

    public CodeScanner(Activity activity, SurfaceView preview, ViewfinderView finder, CodeScanConfig config) {
        this.config = config;
    }

    public static class DecodeResult {
        /** The code read, or null for a frame without one. */
        public final Result rawResult;

        DecodeResult(Result rawResult) {
            this.rawResult = rawResult;
        }
    }

    /** The views have their size; called once, when the first frame arrives. */
    protected abstract void onInitialized();

    protected abstract void handleDecodeSuccess(DecodeResult result);

    protected abstract void handleDecodeError(DecodeResult result);

    public abstract void onFatalError();

    /** Opens the camera; frames are read until a code is found or the scanner is paused. */
    public void resume() {
        running = true;
        resumeDecode();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    /** Reads frames again after a code was found. */
    public void resumeDecode() {
        decoding = true;
        handler.removeCallbacks(nextFrame);
        if (running) {
            handler.post(nextFrame);
        }
    }

    /** The part of the preview darkened around the viewfinder; the stand-in shows no preview. */
    public void setPreviewMask(int left, int top, int right, int bottom) {
        previewMask.set(left, top, right, bottom);
    }

    /** Kept for the camera's preview size; the stand-in camera's frame has the image's size. */
    public void setFindPreviewSizeCallback(CameraConfigurationManager.CalculatePreviewSizeCallback callback) {
        previewSizeCallback = callback;
    }

    /** The stand-in camera has nothing to focus, so touches are left to the screen. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private void readFrame() {
        if (!running || !decoding) {
            return;
        }
        BufferedImage image = null;
        try {
            image = frame == null ? null : ImageIO.read(frame);
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            onFatalError();
            return;
        }
        if (!initialized) {
            initialized = true;
            onInitialized();
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            result = null;
        }
        if (result != null) {
            decoding = false;
            handleDecodeSuccess(new DecodeResult(result));
        } else {
            if (config.decode_generateErrorPreview) {
                handleDecodeError(new DecodeResult(null));
            }
            handler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
        }
    }
}
