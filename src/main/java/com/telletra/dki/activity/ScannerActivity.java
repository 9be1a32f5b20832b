package com.telletra.dki.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telletra.dki.R;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans an equipment barcode or QR code with the back camera. Camera frames are decoded on a
 * background thread; the first code read is returned to the caller as the SCANNED_DATA extra
 * with RESULT_OK and the screen closes. Back, a refused camera permission or a camera that cannot
 * be opened return RESULT_CANCELED.
 */
public class ScannerActivity extends BaseActivity {

    private static final String TAG = ScannerActivity.class.getSimpleName();

    private PreviewView preview_view;
    private ImageAnalysis imageAnalysis;
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used only on the analysis thread, one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a code has been read, so later frames already queued return nothing more.
     */
    private volatile boolean isScanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
    }

    @Override
    public void initComponents() {
        preview_view = findViewById(R.id.preview_view);
        initializeToolbar(getString(R.string.title_scan_barcode), true);
        handleToolbarActions();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void prepareViews() {
        if (isPermissionGranted(mContext, Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            askCompactPermission(Manifest.permission.CAMERA, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    startCamera();
                }

                @Override
                public void permissionDenied() {
                    finish();
                }

                // The system prompt no longer appears, so only the app settings can grant it.
                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getResources().getString(R.string.permission_needed));
                    builder.setMessage(getResources().getString(R.string.camera_permission));
                    builder.setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        openSettingsApp(mContext);
                        finish();
                    });
                    builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> finish());
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }
    }

    /**
     * Binds a preview and a frame analysis to the back camera for as long as this screen lives.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(preview_view.getSurfaceProvider());

                // Frames that arrive while one is being decoded are dropped.
                imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
                imageAnalysis.setAnalyzer(analysisExecutor, this::analyzeFrame);

                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
            } catch (Exception e) {
                // No camera, or CameraX could not start.
                Log.e(TAG, "Camera could not be started", e);
                HelperMethods.showGeneralSWWToast(mContext);
                finish();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Reads the luminance (Y) plane of a frame. A 1D barcode has to lie along the sensor's rows,
     * so a frame without a code is tried once more turned by 90 degrees, which covers a phone
     * held upright over a horizontal barcode.
     */
    private void analyzeFrame(ImageProxy image) {
        try {
            if (isScanned) {
                return;
            }
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            int rowStride = plane.getRowStride();
            int width = image.getWidth();
            int height = image.getHeight();

            String text = decode(new PlanarYUVLuminanceSource(data, rowStride, height, 0, 0, width, height, false));
            if (text == null) {
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + (height - 1 - y)] = data[y * rowStride + x];
                    }
                }
                text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
            }
            if (text != null) {
                isScanned = true;
                final String scannedData = text;
                runOnUiThread(() -> returnScannedData(scannedData));
            }
        } finally {
            image.close();
        }
    }

    /**
     * Returns the text of the code in the picture, or null when none is found.
     */
    private String decode(PlanarYUVLuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void returnScannedData(String scannedData) {
        Log.e(TAG, "Scanned: " + scannedData);
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra(Constants.SCANNED_DATA, scannedData);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        analysisExecutor.shutdown();
    }
}
