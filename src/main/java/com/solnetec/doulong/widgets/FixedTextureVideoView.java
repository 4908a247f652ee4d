/*
 * Plays one video through a MediaPlayer drawing into this TextureView's surface. A player is made
 * only when both a URI and a surface exist, so setVideoURI and onSurfaceTextureAvailable each try
 * openVideo and the later one opens it. Preparing is asynchronous, and start() only records the
 * wish until onPrepared runs. release tears the player down whenever the video changes, playback
 * stops or the surface goes away, and setFixedSize overrides measuring with an exact size.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video with MediaPlayer on a TextureView that keeps the size given to setFixedSize.
 */
public class FixedTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private int fixedWidth;
    private int fixedHeight;
    private Uri uri;
    private Surface surface;
    private MediaPlayer player;
    /**
     * Set only by onPrepared and cleared by release, so it holds only for the current player.
     */
    private boolean prepared;
    /**
     * Set by start() and cleared by stopPlayback; onPrepared starts playback only when it is set.
     */
    private boolean startWanted;
    private MediaPlayer.OnCompletionListener completionListener;

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides must be positive; a zero in either leaves measuring to the normal layout
        // rules.
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        // The listener is also kept in a field so a player made later by openVideo gets it.
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void start() {
        startWanted = true;
        if (prepared) {
            player.start();
        }
    }

    public void stopPlayback() {
        startWanted = false;
        release();
    }

    // Opens uri once both it and the surface are there; playback starts when prepared if start() was called.
    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        // Drops any earlier player before a new one is made.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
        } catch (IOException e) {
            Log.e("FixedTextureVideoView", "cannot open " + uri, e);
            // On failure no player is kept, so a later start() only records the wish.
            release();
            return;
        }
        player.setSurface(surface);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWanted) {
                    mp.start();
                }
            }
        });
        player.prepareAsync();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
