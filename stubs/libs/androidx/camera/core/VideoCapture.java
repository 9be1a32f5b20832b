/*
 * Stand-in for androidx.camera.core.VideoCapture, the video use case of older CameraX releases,
 * which camera-core 1.5.3 (the only served camera version) no longer has. It is a UseCase, so it
 * can be built, added to a UseCaseGroup and bound with the other use cases, and it keeps its
 * target rotation, resolution and frame rate in its config like the other use cases. It has no
 * encoder pipeline of its own: recording is a camera device's job, so startRecording answers
 * through the callback's onError (saying whether a camera is bound). Only the members
 * CameraXActivity calls are here, plus what UseCase's abstract methods need (the config and its
 * builder).
 */
package androidx.camera.core;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.internal.TargetConfig;
import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {

    private static final String TAG = "VideoCapture";

    /** The error code onError gets: the use case cannot record. */
    private static final int ERROR_RECORDING_UNAVAILABLE = 1;

    private final int mBitRate;

    VideoCapture(@NonNull VideoCaptureConfig config, int bitRate) {
        super(config);
        mBitRate = bitRate;
    }

    /**
     * Rotation of the recorded video, one of the Surface.ROTATION_ values.
     */
    public void setTargetRotation(int rotation) {
        setTargetRotationInternal(rotation);
    }

    /**
     * Answers on the executor through callback.onError: there is no encoder to record with.
     */
    public void startRecording(@NonNull OutputFileOptions outputFileOptions, @NonNull Executor executor,
                               @NonNull OnVideoSavedCallback callback) {
        String message = getCamera() == null
                ? "Not bound to a camera"
                : "Video recording is not available on this camera";
        Log.w(TAG, message + "; not recording to " + outputFileOptions.mFile + " at " + mBitRate + " bit/s");
        executor.execute(() -> callback.onError(ERROR_RECORDING_UNAVAILABLE, message, new IllegalStateException(message)));
    }

    /**
     * Nothing is ever recording, so there is nothing to stop.
     */
    public void stopRecording() {
        Log.d(TAG, "stopRecording: no recording in progress");
    }

    @Nullable
    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, @NonNull UseCaseConfigFactory factory) {
        // The camera's defaults for a video stream; the capture mode only matters to image capture.
        Config config = factory.getConfig(UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE, ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        return config == null ? null : getUseCaseConfigBuilder(config).getUseCaseConfig();
    }

    @NonNull
    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(@NonNull Config config) {
        return new Builder(MutableOptionsBundle.from(config));
    }

    /**
     * Called when the video file has been written, or when recording failed.
     */
    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull OutputFileResults outputFileResults);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }

    /**
     * Where a recording goes.
     */
    public static final class OutputFileOptions {

        private final File mFile;

        OutputFileOptions(File file) {
            mFile = file;
        }

        public static final class Builder {

            private final File mFile;

            public Builder(@NonNull File file) {
                mFile = file;
            }

            @NonNull
            public OutputFileOptions build() {
                return new OutputFileOptions(mFile);
            }
        }
    }

    /**
     * What onVideoSaved gets: the Uri of the written file.
     */
    public static final class OutputFileResults {

        private final Uri mSavedUri;

        OutputFileResults(@Nullable Uri savedUri) {
            mSavedUri = savedUri;
        }

        @Nullable
        public Uri getSavedUri() {
            return mSavedUri;
        }
    }

    /**
     * The use case's options, read by UseCase and the camera while binding.
     */
    static final class VideoCaptureConfig implements UseCaseConfig<VideoCapture>, ImageOutputConfig {

        private final OptionsBundle mConfig;

        VideoCaptureConfig(OptionsBundle config) {
            mConfig = config;
        }

        @NonNull
        @Override
        public Config getConfig() {
            return mConfig;
        }
    }

    /**
     * Builds a VideoCapture. The setters CameraXActivity calls come first; the others are what
     * UseCase and the camera need to rebuild the config while binding or rotating.
     */
    public static final class Builder implements UseCaseConfig.Builder<VideoCapture, VideoCaptureConfig, Builder>,
            ImageOutputConfig.Builder<Builder> {

        private final MutableOptionsBundle mMutableConfig;
        private int mBitRate;

        public Builder() {
            this(MutableOptionsBundle.create());
            setCaptureType(UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE);
            setTargetClass(VideoCapture.class);
        }

        Builder(MutableOptionsBundle mutableConfig) {
            mMutableConfig = mutableConfig;
        }

        @NonNull
        @Override
        public Builder setTargetResolution(@NonNull Size resolution) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, resolution);
            return this;
        }

        @NonNull
        @Override
        public Builder setMaxResolution(@NonNull Size resolution) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, resolution);
            return this;
        }

        @NonNull
        @Override
        public Builder setTargetRotation(int rotation) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ROTATION, rotation);
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_APP_TARGET_ROTATION, rotation);
            return this;
        }

        /**
         * Video bit rate in bits per second.
         */
        @NonNull
        public Builder setBitRate(int bitRate) {
            mBitRate = bitRate;
            return this;
        }

        @NonNull
        public Builder setVideoFrameRate(int frameRate) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_TARGET_FRAME_RATE, new Range<>(frameRate, frameRate));
            return this;
        }

        @NonNull
        @Override
        public VideoCapture build() {
            return new VideoCapture(getUseCaseConfig(), mBitRate);
        }

        @NonNull
        @Override
        public VideoCaptureConfig getUseCaseConfig() {
            return new VideoCaptureConfig(OptionsBundle.from(mMutableConfig));
        }

        @NonNull
        @Override
        public MutableConfig getMutableConfig() {
            return mMutableConfig;
        }

        @NonNull
        @Override
        public Builder setTargetClass(@NonNull Class<VideoCapture> targetClass) {
            mMutableConfig.insertOption(TargetConfig.OPTION_TARGET_CLASS, targetClass);
            if (mMutableConfig.retrieveOption(TargetConfig.OPTION_TARGET_NAME, null) == null) {
                setTargetName(targetClass.getCanonicalName() + "-" + java.util.UUID.randomUUID());
            }
            return this;
        }

        @NonNull
        @Override
        public Builder setTargetName(@NonNull String targetName) {
            mMutableConfig.insertOption(TargetConfig.OPTION_TARGET_NAME, targetName);
            return this;
        }

        @NonNull
        @Override
        public Builder setDefaultSessionConfig(@NonNull SessionConfig sessionConfig) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, sessionConfig);
            return this;
        }

        @NonNull
        @Override
        public Builder setDefaultCaptureConfig(@NonNull CaptureConfig captureConfig) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, captureConfig);
            return this;
        }

        @NonNull
        @Override
        public Builder setSessionOptionUnpacker(@NonNull SessionConfig.OptionUnpacker optionUnpacker) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @NonNull
        @Override
        public Builder setCaptureOptionUnpacker(@NonNull CaptureConfig.OptionUnpacker optionUnpacker) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @NonNull
        @Override
        public Builder setSurfaceOccupancyPriority(int priority) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, priority);
            return this;
        }

        @NonNull
        @Override
        public Builder setZslDisabled(boolean disabled) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_ZSL_DISABLED, disabled);
            return this;
        }

        @NonNull
        @Override
        public Builder setHighResolutionDisabled(boolean disabled) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_HIGH_RESOLUTION_DISABLED, disabled);
            return this;
        }

        @NonNull
        @Override
        public Builder setCaptureType(@NonNull UseCaseConfigFactory.CaptureType captureType) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType);
            return this;
        }

        @NonNull
        @Override
        public Builder setStreamUseCase(@NonNull StreamUseCase streamUseCase) {
            mMutableConfig.insertOption(UseCaseConfig.OPTION_STREAM_USE_CASE, streamUseCase);
            return this;
        }

        @NonNull
        @Override
        public Builder setTargetAspectRatio(int aspectRatio) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, aspectRatio);
            return this;
        }

        @NonNull
        @Override
        public Builder setMirrorMode(int mirrorMode) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_MIRROR_MODE, mirrorMode);
            return this;
        }

        @NonNull
        @Override
        public Builder setDefaultResolution(@NonNull Size resolution) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, resolution);
            return this;
        }

        @NonNull
        @Override
        public Builder setSupportedResolutions(@NonNull List<Pair<Integer, Size[]>> resolutions) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS, resolutions);
            return this;
        }

        @NonNull
        @Override
        public Builder setCustomOrderedResolutions(@NonNull List<Size> resolutions) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_CUSTOM_ORDERED_RESOLUTIONS, resolutions);
            return this;
        }

        @NonNull
        @Override
        public Builder setResolutionSelector(@NonNull ResolutionSelector resolutionSelector) {
            mMutableConfig.insertOption(ImageOutputConfig.OPTION_RESOLUTION_SELECTOR, resolutionSelector);
            return this;
        }
    }
}
