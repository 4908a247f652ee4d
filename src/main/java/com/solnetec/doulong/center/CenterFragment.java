/*
 * Shows the signed-in user's profile page: header text and avatar filled from a getUserInfo reply,
 * a two-tab pager whose list fragments set how far the ScrollableLayout header can scroll, and a
 * flow for changing the avatar. The avatar flow goes from an action sheet to the camera or the
 * album, copies the picture into mOriginalFile, crops it with UCrop into mCropFile, uploads it
 * with OkhttpUtil, then sends a UserEdit request with the returned picture URL. Replies to
 * client.postRequest come back through notifyDataChanged, which picks a branch from body.method.
 * Views are bound only when a user is signed in; onResume binds them late otherwise. Visibility
 * changes show or hide the host activity's selector.
 */
package com.solnetec.doulong.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.main.PlayMainActivity;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.okhttp.CallBackUtil;
import com.solnetec.doulong.okhttp.OkhttpUtil;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.FragmentUtils;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.ActionSheet;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page-change and click listener, so the tab headers and both edit entries share
 * one onClick switch, and picking a page restyles the tabs in onPageSelected.
 */
public class CenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ScrollableLayout sl_root;
    private ViewPager vp_scroll;
    /**
     * Filled in initview with two tab fragments. The pager adapter and onPageSelected both index
     * it by page position, so positions 0 and 1 must be present once views are bound.
     */
    private final List<RecyclerViewSimpleFragment> fragmentList = new ArrayList<>();
    private RelativeLayout ly_page1, ly_page2;
    private TextView tv_page1, tv_page2, tv_right_text_size, tv_left_text_size;
    private View view_1, view_2;
    private TextView tv_doulong_num;
    private TextView tv_follow, tv_fans, tv_undown, tv_xz;
    private TextView tv_text_name, tv_text_age;
    private TextView tv_text_3;
    private ImageView iv_sex, iv_head_imageview;
    private TextView tv_sign;
    private TextView tv_circle;
    private TextView tv_circle_ponit;
    /**
     * REQUEST_PIC, REQUEST_CAMERA and CROP_PICTURE mark the three steps of the avatar flow in
     * onActivityResult; the settings screen uses the literal 1001.
     */
    private static final int REQUEST_PIC = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int CROP_PICTURE = 3;
    private static final int REQUEST_PERMISSION = 20010;
    private View view_bottom, view_status_height;
    private ImageView center_uplade_icon, iv_set_image;
    private PopupWindow mpopupWindow;
    private RelativeLayout realtive_layout, relative_share_layout;
    private ImageView image_share, iv_img_share_bg, iv_share_head_imageview;
    TextView tv_share_title, tv_share_name;
    private LinearLayout linear_left_gz, linear_fans;
    /**
     * Largest width and height, in pixels, handed to UCrop. With the 1:1 aspect ratio, the cropped
     * avatar is at most 1080 by 1080.
     */
    private static final int AVATAR_CROP_SIZE = 1080;

    /**
     * Both names resolve under the cache directory in setContextView and are reused on every
     * avatar change, so each run overwrites the files from the previous one.
     */
    private static final String AVATAR_CROPPED = "user_avatar_crop.jpeg";
    private static final String AVATAR_ORIGINAL = "user_avatar";

    // 临时文件, 拍摄的或者相册选取的都拷贝到这
    private File mOriginalFile;
    // 裁剪后的文件
    private File mCropFile;
    /**
     * URL of the last uploaded avatar. onGetAvatar sets it, the UserEdit request sends it, and the
     * UserEdit reply shows it, so all three read the same field.
     */
    String pic;
    /**
     * Set only through newInstance and read in initview: 1 shows the bottom spacer and the
     * status-bar spacer, and any other value hides the status-bar spacer.
     */
    private int type = 0;

    private LinearLayout linear_edit_layout;
    private ImageView iv_image_code;

    /**
     * Keeps type in a plain field that initview reads when it binds views.
     */
    public static CenterFragment newInstance(int type) {
        CenterFragment fragment = new CenterFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected void setContextView() {
        // Builds the two avatar File objects before any view exists, so the camera, album and crop
        // steps always have a target path.
        this.progressViewIshow = false;
        mOriginalFile = new File(MassageUtils.getCacheDirectory(getActivity()), AVATAR_ORIGINAL);
        mCropFile = new File(MassageUtils.getCacheDirectory(getActivity()), AVATAR_CROPPED);
        this.activity_LayoutId = R.layout.activity_center;
    }

    @Override
    protected void loadData() {
        // Calls setData, which is empty, so loading adds nothing beyond the base class.
        super.loadData();
        setData();
    }

    @Override
    protected void initview(View mview, final LayoutInflater inflater) {
        super.initview(mview, inflater);
        // With no signed-in user, every view field stays null. onResume later uses a null
        // view_status_height to tell that binding never happened and calls this method again.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            view_status_height = mview.findViewById(R.id.view_status_height);
            LinearLayout.LayoutParams Rparams = (LinearLayout.LayoutParams) view_status_height.getLayoutParams();
            // Sizes the spacer to the status bar height so content starts below the status bar
            // when the spacer is visible.
            Rparams.height = getStatusBarHeight();
            view_status_height.setLayoutParams(Rparams);
            if (type == 1) {
                view_bottom = mview.findViewById(R.id.view_bottom);
                view_bottom.setVisibility(View.VISIBLE);
                view_status_height.setVisibility(View.VISIBLE);
            } else {
                view_status_height.setVisibility(View.GONE);
            }

            sl_root = mview.findViewById(R.id.sl_root);
            vp_scroll = mview.findViewById(R.id.vp_scroll);
            ly_page1 = mview.findViewById(R.id.ly_page1);
            tv_page1 = mview.findViewById(R.id.tv_page1);
            ly_page2 = mview.findViewById(R.id.ly_page2);
            tv_page2 = mview.findViewById(R.id.tv_page2);
            tv_left_text_size = mview.findViewById(R.id.tv_left_text_size);
            tv_right_text_size = mview.findViewById(R.id.tv_right_text_size);
            tv_text_age = mview.findViewById(R.id.tv_text_age);
            tv_sign = mview.findViewById(R.id.tv_sign);
            iv_sex = mview.findViewById(R.id.iv_sex);
            iv_head_imageview = mview.findViewById(R.id.iv_head_imageview);
            center_uplade_icon = mview.findViewById(R.id.center_uplade_icon);

            tv_follow = mview.findViewById(R.id.tv_follow);
            tv_fans = mview.findViewById(R.id.tv_fans);
            tv_undown = mview.findViewById(R.id.tv_undown);
            tv_text_3 = mview.findViewById(R.id.tv_text_3);
            tv_xz = mview.findViewById(R.id.tv_xz);
            iv_set_image = mview.findViewById(R.id.iv_set_image);
            linear_left_gz = mview.findViewById(R.id.linear_left_gz);
            linear_fans = mview.findViewById(R.id.linear_fans);
            tv_circle_ponit = mview.findViewById(R.id.tv_circle_ponit);
            iv_img_share_bg = mview.findViewById(R.id.iv_img_share_bg);
            relative_share_layout = mview.findViewById(R.id.relative_share_layout);
            tv_share_name = mview.findViewById(R.id.tv_share_name);
            realtive_layout = mview.findViewById(R.id.realtive_layout);
            iv_share_head_imageview = mview.findViewById(R.id.iv_share_head_imageview);
            // The share card takes the nickname and head image cached at bind time; later
            // getUserInfo replies do not refresh these two views.
            tv_share_name.setText("@" + LesvinAppApplication.getApplication().getUsers().getNickname());
            Glide.with(getActivity()).load(LesvinAppApplication.getApplication().getUsers().getHeadimg()).into(iv_share_head_imageview);
            tv_share_title = mview.findViewById(R.id.tv_share_title);
            tv_share_title.setText("");
            // The linear_left_gz row opens FollowListActivity with type 1 and the fans row with
            // type 2, so the list screen gets its mode from that extra.
            linear_left_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FollowListActivity.class).putExtra("type", 1));
                }
            });
            linear_fans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FollowListActivity.class).putExtra("type", 2));
                }
            });

            iv_set_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened for result with 1001. A RESULT_OK return makes onActivityResult
                    // switch the host activity to its first tab.
                    startActivityForResult(new Intent(getActivity(), SetCenterActivity.class), 1001);
                }
            });
            center_uplade_icon.setOnClickListener(this);
            CommonFragementPagerAdapter commonFragementPagerAdapter = new CommonFragementPagerAdapter(getChildFragmentManager());
            // Clearing first means a repeated bind rebuilds the list with two entries instead of
            // four, and positions 0 and 1 stay the two current fragments.
            fragmentList.clear();
            // The first tab pushes every height it reports straight into the header's scroll
            // limit. The second tab's listener does nothing, so its limit is applied only from
            // getScrollMax in onPageSelected.
            fragmentList.add(RecyclerViewSimpleFragment.newInstance(sl_root, 1, tv_left_text_size, "", new DLInterface.LoadHeightListener() {
                @Override
                public void scrollListener(int height) {

                    sl_root.setScrollMax(height);

                }
            }));
            fragmentList.add(RecyclerViewSimpleFragment.newInstance(sl_root, 2, tv_right_text_size, "", new DLInterface.LoadHeightListener() {
                @Override
                public void scrollListener(int height) {
                }
            }));
            // The adapter reads fragmentList live, so it is attached only after both fragments are
            // added.
            vp_scroll.setAdapter(commonFragementPagerAdapter);
            vp_scroll.addOnPageChangeListener(this);
            // Starts with the first tab as the scrollable container, matching the pager's first
            // page; onPageSelected swaps it later.
            sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
            ly_page1.setOnClickListener(this);
            ly_page2.setOnClickListener(this);

            view_1 = mview.findViewById(R.id.view_1);
            view_2 = mview.findViewById(R.id.view_2);

            image_share = mview.findViewById(R.id.image_share_a);
            FragmentUtils.setSharePos(iv_img_share_bg, relative_share_layout, iv_share_head_imageview, tv_share_title, 1);
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.showSharePopWindow(mpopupWindow, contentView, realtive_layout, inflater, getActivity(), new DLInterface.ShareListener() {
                        @Override
                        public void sharePopDisincline() {

                        }

                        @Override
                        public void WxShare() {

                        }

                        @Override
                        public void WxShareFriend() {

                        }

                        @Override
                        public void Respons() {

                        }
                    });
                }
            });

            tv_doulong_num = mview.findViewById(R.id.tv_doulong_num);
            tv_text_name = mview.findViewById(R.id.tv_text_name);

            tv_text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), UserEditorActivity.class));
                }
            });
            // Tapping the avatar opens the camera/album action sheet, the entry point of the
            // upload flow that ends in onGetAvatar.
            iv_head_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAvatarModifyDialog();
                }
            });

            linear_edit_layout = mview.findViewById(R.id.linear_edit_layout);
            linear_edit_layout.setOnClickListener(this);
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // Fetches user info again on every resume while signed in; notifyDataChanged handles the
        // reply under method "getUserInfo". The member id is joined with "" to send it as a
        // string.
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            // Binds views late when the first initview ran before sign-in, so the reply has views
            // to fill.
            if (view_status_height == null) {
                initview(rootview, LayoutInflater.from(getActivity()));
            }
            RequestParams reParams = new RequestParams();
            reParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
            reParams.put("member_id", LesvinAppApplication.getApplication().getUsers().getMember_id() + "");
            client.postRequest("getUserInfo", DLURL.URL_GetUserInfo, reParams, getActivityKey());

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Waits 500 ms after the page becomes visible, then asks the server about unread
            // messages and decides whether the host activity's selector is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LesvinAppApplication.getApplication().getUsers() != null) {
                        RequestParams mparams = new RequestParams();
                        mparams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
                        client.postRequest("hasMessage", DLURL.URL_hasMessage, mparams, getActivityKey());

                    }

                    // The stored "doulong" flag chooses the selector state: missing or "1" calls
                    // ShowSelect, and any other value, for example "0", calls GoneSelect.
                    String doulongFlag = (String) MassageUtils.loadDataFromLocate(getActivity(), "doulong");
                    if (doulongFlag == null) {
                        // The activity can be gone by the time the delayed runnable runs, so each
                        // branch checks it before casting to either host type.
                        if (getActivity() != null) {
                            if (getActivity() instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.ShowSelect();
                                }
                            } else if (getActivity() instanceof PlayMainActivity) {
                                PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.ShowSelect();
                                }
                            }

                        }
                    } else if (doulongFlag != null && doulongFlag.equals("1")) {
                        if (getActivity() != null) {
                            if (getActivity() instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.ShowSelect();
                                }
                            } else if (getActivity() instanceof PlayMainActivity) {
                                PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.ShowSelect();
                                }
                            }

                        }
                    } else {
                        if (getActivity() != null) {
                            if (getActivity() instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.GoneSelect();
                                }
                            } else if (getActivity() instanceof PlayMainActivity) {
                                PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                                if (mainActivity != null) {
                                    mainActivity.GoneSelect();
                                }
                            }
                        }
                    }

                }
            }, 500);

        } else {
            // Becoming hidden calls GoneSelect at once with no delay, so the selector disappears
            // as soon as the user leaves this page.
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.GoneSelect();
                    }
                } else if (getActivity() instanceof PlayMainActivity) {
                    PlayMainActivity mainActivity = (PlayMainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.GoneSelect();
                    }
                }
            }
        }
    }

    private void setData() {
    }

    @Override
    protected void reload() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The scrollable container is swapped first, so header scrolling follows the newly shown
        // list. Any position other than 0 is treated as the second tab, since the adapter holds
        // exactly two fragments.
        sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
        if (position == 0) {
            // The selected tab gets size 18 and white text, the other gets size 15 and gray text,
            // and the underline view under the selected tab is the only one shown.
            tv_page1.setTextSize(18);
            tv_page2.setTextSize(15);
            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.INVISIBLE);
            // Restores the limit this tab last reported, so switching back does not keep the other
            // tab's scroll range.
            sl_root.setScrollMax(fragmentList.get(0).getScrollMax());

        } else {

            tv_page1.setTextSize(15);
            tv_page2.setTextSize(18);
            tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            view_1.setVisibility(View.INVISIBLE);
            view_2.setVisibility(View.VISIBLE);
            sl_root.setScrollMax(fragmentList.get(1).getScrollMax());
            sl_root.scrollBy(0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Both edit entries open the same editor. The tab headers only move the pager, which then
        // calls onPageSelected to do the restyling.
        switch (v.getId()) {
            case R.id.center_uplade_icon:

                startActivity(new Intent(getActivity(), UserEditorActivity.class));
                break;
            case R.id.ly_page1:
                vp_scroll.setCurrentItem(0);
                break;
            case R.id.ly_page2:
                vp_scroll.setCurrentItem(1);
                break;
            case R.id.linear_edit_layout:
                startActivity(new Intent(getActivity(), UserEditorActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);

        try {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("getUserInfo")) {
                Gson gson = new Gson();
                // Updates the application's user object field by field from body.data and then
                // stores it back, so other screens reading getUsers see the fresh values.
                DLUser muser = LesvinAppApplication.getApplication().getUsers();
                JSONObject DataObj = bodyjsonObject.getJSONObject("data");
                muser.setCity(DataObj.getString("city"));
                muser.setDouyou_num(DataObj.getString("douyou_num"));
                muser.setHeadimg(DataObj.getString("headimg"));
                muser.setNickname(DataObj.getString("nickname"));
                muser.setPhone(DataObj.getString("phone"));
                // The sex value arrives as a string and is stored as an int; below, 1 and 2 select
                // the two icons and any other number hides the icon.
                muser.setSex(Integer.parseInt(DataObj.getString("sex")));
                muser.setSignature(DataObj.getString("signature"));
                muser.setCreate_time(DataObj.getString("create_time"));
                muser.setSex_text(DataObj.getString("sex_text"));
                muser.setBirthday(DataObj.getString("birthday"));
                muser.setAge(DataObj.getString("age"));
                muser.setZodiac(DataObj.getString("zodiac"));
                muser.setFans_count(DataObj.getString("fans_count"));
                muser.setFollow_count(DataObj.getString("follow_count"));
                muser.setUp_count(DataObj.getString("up_count"));
                muser.setWx_name(DataObj.getString("wx_name"));
                muser.setProvince(DataObj.getString("province"));
                LesvinAppApplication.getApplication().setUsers(muser);
                tv_text_name.setText(muser.getNickname());

                tv_doulong_num.setText("逗友ID:" + muser.getDouyou_num());
                tv_sign.setText(muser.getSignature());
                tv_follow.setText(muser.getFollow_count());
                tv_fans.setText(muser.getFans_count());
                tv_undown.setText(muser.getUp_count());
                // An empty age or zodiac shows a fixed placeholder label instead of blank text.
                if (TextUtils.isEmpty(muser.getAge())) {
                    tv_text_age.setText("年龄");
                } else {
                    tv_text_age.setText(muser.getAge());
                }


                if (TextUtils.isEmpty(muser.getZodiac())) {
                    tv_xz.setText("星座");
                } else {
                    tv_xz.setText(muser.getZodiac());
                }
                if (muser.getSex() == 1) {
                    iv_sex.setImageResource(R.mipmap.iv_user_nan);
                    iv_sex.setVisibility(View.VISIBLE);
                } else if (muser.getSex() == 2) {
                    iv_sex.setImageResource(R.mipmap.iv_user_nv);
                    iv_sex.setVisibility(View.VISIBLE);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }
                tv_text_3.setText(muser.getCity());
                Glide.with(getActivity()).load(muser.getHeadimg()).into(iv_head_imageview);

            } else if ("UserEdit".equals(method)) {
                DLUser muser = LesvinAppApplication.getApplication().getUsers();
                Toast.makeText(getActivity(), "编辑成功", Toast.LENGTH_SHORT).show();
                muser.setHeadimg(pic);
                LesvinAppApplication.getApplication().setUsers(muser);
                Glide.with(getActivity()).load(pic).into(iv_head_imageview);

            } else if ("hasMessage".equals(method)) {
                // "1" shows the unread dot and flags tab index 3 of MainActivity's tab bar, "0"
                // clears both, and any other value leaves them unchanged.
                String has_message = bodyjsonObject.getJSONObject("data").getString("has_message");
                if (has_message.equals("1")) {
                    tv_circle_ponit.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if (mainActivity != null) {
                                mainActivity.getJPTabBar().getTabAtPosition(3).setIsmessage(true);
                            }
                        } else if (getActivity() instanceof PlayMainActivity) {
                            PlayMainActivity activity = (PlayMainActivity) getActivity();
                        }
                    }
                } else if (has_message.equals("0")) {
                    tv_circle_ponit.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if (mainActivity != null) {
                                mainActivity.getJPTabBar().getTabAtPosition(3).setIsmessage(false);
                            }
                        } else if (getActivity() instanceof PlayMainActivity) {
                            PlayMainActivity activity = (PlayMainActivity) getActivity();
                        }
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destoryObject() {
    }

    /**
     * Serves pages straight from fragmentList; getItem returns null for a position at or beyond
     * the list size.
     */
    public class CommonFragementPagerAdapter extends FragmentPagerAdapter {
        public CommonFragementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getCount() > position ? fragmentList.get(position) : null;
        }


        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, album, crop or settings screen does
        // nothing. The avatar steps chain: REQUEST_PIC or REQUEST_CAMERA leads to performCrop,
        // whose CROP_PICTURE result leads to onGetAvatar.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_PICTURE:
                    // UCrop writes into mCropFile; an absent file stops the flow with a toast
                    // instead of uploading.
                    if (mCropFile == null || !mCropFile.exists()) {
                        Toast.makeText(getActivity(), "empty file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onGetAvatar(mCropFile);
                    break;
                case REQUEST_CAMERA:
                    // The camera writes into mOriginalFile through EXTRA_OUTPUT, so the result
                    // intent carries no data and the file's existence is the success test.
                    if (mOriginalFile == null || !mOriginalFile.exists()) {
                        Toast.makeText(getActivity(), "empty file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    performCrop(getFileUri(mOriginalFile));
                    break;
                case REQUEST_PIC:
                    // The album returns a content URI, which is copied into mOriginalFile so the
                    // cropper always reads the same local file through a FileProvider URI.
                    if (data == null || data.getData() == null) {
                        Toast.makeText(getActivity(), "empty data", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 拷贝到临时文件
                    if (copyFile(data.getData(), mOriginalFile)) {
                        performCrop(getFileUri(mOriginalFile));

                    } else {
                        Toast.makeText(getActivity(), "Failed to copy file", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Return from SetCenterActivity: MainActivity switches both its tab bar and its
                // pager to item 0, while PlayMainActivity goes through selectPos(0).
                case 1001:
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.getJPTabBar().setSelectTab(0);
                        mainActivity.getViewPager().setCurrentItem(0, false);
                    } else if (getActivity() instanceof PlayMainActivity) {
                        PlayMainActivity PlayMainactivity = (PlayMainActivity) getActivity();
                        PlayMainactivity.selectPos(0);
                    }
                    break;
            }
        }
    }

    /**
     * 调拍照程序
     */
    private void takePhoto() {
        _takePhoto();
    }

    private void _takePhoto() {
        // The output URI comes from FileProvider and belongs to this app, so read and write access
        // is granted to every activity that can take the capture intent before it starts.
        Uri outputUri = getFileUri(mOriginalFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(mOriginalFile));
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    private void performCrop(Uri uri) {
        // The crop output is a plain file URI for mCropFile. Starting UCrop with this fragment
        // sends its result to this fragment's onActivityResult under CROP_PICTURE.
        Uri outputUri = Uri.fromFile(mCropFile);
        // Crop and resize
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setToolbarColor(getResources().getColor(R.color.colorToolbar));
        options.setToolbarTitle(getString(R.string.edit_photo));
        options.setStatusBarColor(Color.BLACK);

        UCrop.of(uri, outputUri)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(AVATAR_CROP_SIZE, AVATAR_CROP_SIZE)
                .withOptions(options)
                .start(getActivity(), this, CROP_PICTURE);
    }

    private Uri getFileUri(File file) {
        return MassageUtils.getFileProviderUri(getActivity(), file);
    }


    protected void showAvatarModifyDialog() {
        ActionSheet.Builder builder = new ActionSheet.Builder(getActivity());
        builder.setItems(R.array.choose_pic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Indexes follow the order of R.array.choose_pic: 0 starts the camera, 1 opens the
                // album, and 2 just closes the sheet.
                if (i == 0) {
                    takePhoto();
                } else if (i == 1) {
                    selectFromAlbum();
                } else if (i == 2) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Returns false when the resolver gives no stream or any IOException occurs. The copy goes in
     * 2048-byte chunks; a 5000-byte picture is written as 2048, 2048 and 904 bytes, and then read
     * returns -1. FileOutputStream overwrites an existing target. Both streams are closed in
     * finally, and a failure while closing is only printed.
     */
    private boolean copyFile(Uri inputUri, File outputFile) {
        InputStream inputStream = null;
        BufferedOutputStream outStream = null;
        try {
            inputStream = this.getActivity().getContentResolver().openInputStream(inputUri);
            if (inputStream == null) {
                return false;
            }
            outStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buf = new byte[2048];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 选取相册图片
     */
    private void selectFromAlbum() {
        // Picks from the external image collection; the chosen URI comes back under REQUEST_PIC.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PIC);
    }


    /**
     * Uploads the file as form field "file" of type "image" with an extra "name" parameter.
     * onParseResponse turns the body into a string, or null on an IOException, and onResponse
     * ignores a null. The first entry of data.pic becomes the new avatar URL.
     */
    public void onGetAvatar(final File mfile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "上传");
        OkhttpUtil.okHttpUploadFile(DLURL.URL_UploadImage, mfile, "file", "image", map, new CallBackUtil() {
            @Override
            public Object onParseResponse(Call call, Response response) {
                String s = null;
                try {
                    s = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    String responseText = (String) response;
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray StrPic = dataObject.getJSONArray("pic");
                        pic = StrPic.getString(0);
                        // View.post runs the UserEdit request on the UI thread. With sl_root null,
                        // which happens when views were never bound, the upload finishes but no
                        // UserEdit is sent.
                        if (sl_root != null) {
                            sl_root.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends the current token and nickname along with the new head
                                    // image; the reply comes back as "UserEdit" in
                                    // notifyDataChanged.
                                    RequestParams requestParams = new RequestParams();
                                    final DLUser muser = LesvinAppApplication.getApplication().getUsers();
                                    requestParams.put("token", muser.getToken());
                                    requestParams.put("nickname", muser.getNickname());
                                    requestParams.put("headimg", pic);
                                    client.postRequest("UserEdit", DLURL.URL_UserEdit, requestParams, getActivityKey());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
