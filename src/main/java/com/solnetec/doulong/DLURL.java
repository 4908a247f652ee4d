/*
 * Holds the backend's endpoint URLs as static strings, one per server call, each built from HOST
 * when the class is first loaded. The URL fields are computed once during static initialization,
 * so assigning a new value to HOST afterwards leaves every URL field pointing at the old host. The
 * host therefore has to be chosen through the system property before anything touches this class.
 * WX_API is likewise fixed at load time and, without its own property, equals HOST.
 */
package com.solnetec.doulong;

/**
 * Backend addresses. HOST is a setting (system property "doulong.server"); every call is HOST + "/api/" + its name.
 */
public class DLURL {
    public static String HOST = System.getProperty("doulong.server", "http://127.0.0.1:8080");
    /** Replaces https://api.weixin.qq.com for the WeChat sign-in calls. */
    public static String WX_API = System.getProperty("doulong.wxapi", HOST);

    /**
     * Static initializers run top to bottom, so each of these concatenations sees HOST already
     * set. Each path segment repeats its field's suffix with the same spelling and case, e.g.
     * URL_COMMENT_Vote ends in "/api/COMMENT_Vote".
     */
    public static String URL_Bundling = HOST + "/api/Bundling";
    public static String URL_COMMENT_COMMIT = HOST + "/api/COMMENT_COMMIT";
    public static String URL_COMMENT_Delete = HOST + "/api/COMMENT_Delete";
    public static String URL_COMMENT_LIST = HOST + "/api/COMMENT_LIST";
    public static String URL_COMMENT_REPLY = HOST + "/api/COMMENT_REPLY";
    public static String URL_COMMENT_REPLY_VOTE = HOST + "/api/COMMENT_REPLY_VOTE";
    public static String URL_COMMENT_Vote = HOST + "/api/COMMENT_Vote";
    public static String URL_COMMENT_edit = HOST + "/api/COMMENT_edit";
    public static String URL_CenterDelete = HOST + "/api/CenterDelete";
    public static String URL_ChallengeHost = HOST + "/api/ChallengeHost";
    public static String URL_ClassDetail = HOST + "/api/ClassDetail";
    public static String URL_ClassList = HOST + "/api/ClassList";
    public static String URL_Collection = HOST + "/api/Collection";
    public static String URL_DETERMINE = HOST + "/api/DETERMINE";
    public static String URL_EditBandPhone = HOST + "/api/EditBandPhone";
    public static String URL_EditPassword = HOST + "/api/EditPassword";
    public static String URL_Follow = HOST + "/api/Follow";
    public static String URL_GetEditPassWord = HOST + "/api/GetEditPassWord";
    public static String URL_GetUploadToke = HOST + "/api/GetUploadToke";
    public static String URL_GetUserInfo = HOST + "/api/GetUserInfo";
    public static String URL_GetVideoById = HOST + "/api/GetVideoById";
    public static String URL_GetVideoInfo = HOST + "/api/GetVideoInfo";
    public static String URL_HomeListVideo = HOST + "/api/HomeListVideo";
    public static String URL_Login = HOST + "/api/Login";
    public static String URL_LongVideoClass = HOST + "/api/LongVideoClass";
    public static String URL_LongVideoList = HOST + "/api/LongVideoList";
    public static String URL_MusicCategory = HOST + "/api/MusicCategory";
    public static String URL_MusicDetail = HOST + "/api/MusicDetail";
    public static String URL_Register = HOST + "/api/Register";
    public static String URL_RemoveBandPhone = HOST + "/api/RemoveBandPhone";
    public static String URL_Sms = HOST + "/api/Sms";
    public static String URL_StartPage = HOST + "/api/StartPage";
    public static String URL_UploadImage = HOST + "/api/UploadImage";
    public static String URL_UserEdit = HOST + "/api/UserEdit";
    public static String URL_VideoByMusic = HOST + "/api/VideoByMusic";
    public static String URL_VideoShare = HOST + "/api/VideoShare";
    public static String URL_WX_Login = HOST + "/api/WX_Login";
    public static String URL_about = HOST + "/api/about";
    public static String URL_challengeDetail = HOST + "/api/challengeDetail";
    public static String URL_challengeList = HOST + "/api/challengeList";
    public static String URL_checkSms = HOST + "/api/checkSms";
    public static String URL_collectionVideo = HOST + "/api/collectionVideo";
    public static String URL_ddVideo = HOST + "/api/ddVideo";
    public static String URL_fans_list = HOST + "/api/fans_list";
    public static String URL_follow_list = HOST + "/api/follow_list";
    public static String URL_hasMessage = HOST + "/api/hasMessage";
    public static String URL_reply_list = HOST + "/api/reply_list";
    /**
     * URl_MusicList is spelled with a lowercase l, and callers must use that exact name.
     */
    public static String URl_MusicList = HOST + "/api/MusicList";
    public static String URL_Update = HOST + "/api/Update";
    /**
     * VideoEditActivity.loadData posts to this URL with empty RequestParams, then looks for
     * "PasterList" as the body's method in the reply.
     */
    public static String URL_PasterList = HOST + "/api/PasterList";
}
