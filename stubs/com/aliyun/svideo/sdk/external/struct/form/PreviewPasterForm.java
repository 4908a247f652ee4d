// Stand-in for the Aliyun short-video SDK's paster preview entry: the icon URL of a paster.
package com.aliyun.svideo.sdk.external.struct.form;

public class PreviewPasterForm {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
