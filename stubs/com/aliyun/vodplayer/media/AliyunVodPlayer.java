// Stand-in for the Aliyun VOD player: plays a file/URL source (a vid is fetched from the backend as <doulong.server>/files/<vid>)
// through android.media.MediaPlayer and drives the app's listeners on the main looper.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Unlike the SDK player, which decodes and renders natively, this stub hands each source to
 * android.media.MediaPlayer. Under Robolectric, that means ShadowMediaPlayer.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder display;
    private boolean prepared, started, paused, circlePlay;
    private String quality = "";
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    private OnPreparedListener preparedListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnChangeQualityListener qualityListener;

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        open(source.getSource());
    }

    /**
     * A vid is played from the backend's /files/ path with its STS credentials unused, unlike the
     * SDK, which resolves the vid through the VOD service.
     */
    public void prepareAsync(AliyunVidSts source) {
        open(TextUtils.isEmpty(source.getVid()) ? null
                : System.getProperty("doulong.server", "http://127.0.0.1:8080") + "/files/" + source.getVid());
    }

    private void open(String path) {
        reset();
        if (TextUtils.isEmpty(path) || (!path.contains("://") && !new File(path).isFile())) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, "no such source: " + path);
            return;
        }
        player = new MediaPlayer();
        player.setLooping(circlePlay);
        if (display != null) {
            player.setDisplay(display);
        }
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(percent);
            }
        });
        // Rendering start is reported by start() itself, once per source.
        player.setOnInfoListener((mp, what, extra) -> {
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && infoListener != null) {
                infoListener.onInfo(what, extra);
            }
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra, "playback error");
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e.toString());
        }
    }

    private void fail(final int what, final int extra, final String message) {
        main.post(() -> {
            if (errorListener != null) {
                errorListener.onError(what, extra, message);
            }
        });
    }

    public void start() {
        if (!prepared) {
            return;
        }
        player.start();
        paused = false;
        if (!started) {
            started = true;
            final MediaPlayer current = player;
            // The first frame is reported one main-looper turn after start(), not when a frame is
            // rendered. The check drops the report if the source was replaced, stopped or reset
            // meanwhile.
            main.post(() -> {
                if (player != current || !started) {
                    return;
                }
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrameStart();
                }
                if (infoListener != null) {
                    infoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() {
        if (started && !paused) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
        }
        prepared = started = paused = false;
    }

    public void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = started = paused = false;
    }

    public void release() {
        reset();
        display = null;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /** MediaPlayer follows the surface's size by itself. */
    public void surfaceChanged() {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
        if (player != null) {
            player.setLooping(circlePlay);
        }
    }

    /**
     * The mode is stored but never applied to the MediaPlayer, unlike the SDK, which scales the
     * picture by it.
     */
    public void setVideoScalingMode(VideoScalingMode scalingMode) {
        this.scalingMode = scalingMode;
    }

    /** One stream per source: switching only relabels it, and switching to the current quality does nothing. */
    public void changeQuality(final String quality) {
        if (quality.equals(this.quality)) {
            return;
        }
        this.quality = quality;
        main.post(() -> {
            if (qualityListener != null) {
                qualityListener.onChangeQualitySuccess(quality);
            }
        });
    }

    /** The stand-in has no native log. */
    public void enableNativeLog() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        qualityListener = listener;
    }
}
