/*
 * Callback that receives the like button whose animation has ended.
 */
package com.solnetec.doulong.widgets.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
