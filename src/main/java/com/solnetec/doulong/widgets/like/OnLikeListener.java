package com.solnetec.doulong.widgets.like;

/**
 * Callbacks that receive the like button when it becomes liked or unliked.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
