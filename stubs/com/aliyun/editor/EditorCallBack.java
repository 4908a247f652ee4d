// Stand-in for the Aliyun short-video editor's callback: the events an editor reports while it renders.
package com.aliyun.editor;

public abstract class EditorCallBack {

    public abstract void onError(int errorCode);

    public abstract void onEnd(int status);

    public abstract void onPlayProgress(long currentPlayTime, long currentStreamPlayTime);

    public abstract int onCustomRender(int srcTextureID, int width, int height);

    public abstract int onTextureRender(int textureId, int width, int height);

    public abstract void onDataReady();
}
