// Like toggle: shows the like or unlike drawable, a click flips it and tells the OnLikeListener.
package com.solnetec.doulong.widgets.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private int likeDrawableRes;
    private int unlikeDrawableRes;
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the view clickable so taps reach performClick.
        setClickable(true);
    }

    public void setLikeDrawableRes(int resId) {
        likeDrawableRes = resId;
        showState();
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        showState();
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        showState();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    /**
     * A resource id of 0 means unset, and the current image is then kept, so the setters may be
     * called in any order.
     */
    private void showState() {
        int resId = liked ? likeDrawableRes : unlikeDrawableRes;
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    @Override
    public boolean performClick() {
        // The state flips first, so the listener sees the new value: a tap on an unliked button
        // shows the like drawable, then calls liked.
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        // The normal click handling, including any OnClickListener, runs after the like listener,
        // and its result is returned.
        return super.performClick();
    }
}
