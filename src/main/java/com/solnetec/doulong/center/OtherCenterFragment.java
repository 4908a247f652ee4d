/*
 * Shows another member's profile: a header with their details and follow buttons, a share card,
 * and two swipeable list pages inside a ScrollableLayout. The member id reaches menedId through
 * newInstance, setMember or setVideoMember. initview binds the views, sizes the share card and,
 * when an id is already known, starts the profile request and builds the pages. Server replies
 * come back through notifyDataChanged, which branches on body.method: "getUserInfo" fills the
 * header and "Follow" flips the follow buttons. fragmentList is shared by the pager adapter,
 * onPageSelected and setVideoMember, so views must be bound before pages are built or selected.
 */
package com.solnetec.doulong.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetec.doulong.Base.BaseFragment;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.utils.DLInterface;
import com.solnetec.doulong.utils.FragmentUtils;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.viewPagehead.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener for vp_scroll and as the click listener for both tab
 * headers and linear_edit_layout.
 */
public class OtherCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Holds the two child pages in tab order: index 0 is list type 1 and index 1 is list type 2.
     * The adapter reads this list on every call, so its size is the page count.
     */
    private final List<RecyclerViewSimpleFragment> fragmentList = new ArrayList<>();
    /**
     * Id of the member being shown; while it is empty, initview sends no request and builds no
     * pages.
     */
    String menedId = "";
    /**
     * Set through slide(); when it is 1, hiding this fragment shows the loading overlay. The
     * follow and fans clicks reset it to 0 before leaving.
     */
    private int isSlide = 0;
    private ScrollableLayout sl_root;
    private ViewPager vp_scroll;

    private RelativeLayout ly_page1, ly_page2;
    private TextView tv_page1, tv_page2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void setContextView() {
        activity_LayoutId = R.layout.activity_other_center;
    }

    @Override
    public void initview(View mview, LayoutInflater inflater) {
        super.initview(mview, inflater);

        sl_root = (ScrollableLayout) mview.findViewById(R.id.sl_root);
        vp_scroll = (ViewPager) mview.findViewById(R.id.vp_scroll);
        ly_page1 = (RelativeLayout) mview.findViewById(R.id.ly_page1);
        tv_page1 = (TextView) mview.findViewById(R.id.tv_page1);
        ly_page2 = (RelativeLayout) mview.findViewById(R.id.ly_page2);
        tv_page2 = (TextView) mview.findViewById(R.id.tv_page2);
        tv_left_text_size = (TextView) mview.findViewById(R.id.tv_left_text_size);
        tv_right_text_size = (TextView) mview.findViewById(R.id.tv_right_text_size);
        tv_text_age = (TextView) mview.findViewById(R.id.tv_text_age);
        tv_sign = (TextView) mview.findViewById(R.id.tv_sign);
        iv_sex = (ImageView) mview.findViewById(R.id.iv_sex);
        iv_head_imageview = (ImageView) mview.findViewById(R.id.iv_head_imageview);
        iv_image_big = (ImageView) mview.findViewById(R.id.iv_image_big);
        tv_text_3 = (TextView) mview.findViewById(R.id.tv_text_3);
        tv_xz = (TextView) mview.findViewById(R.id.tv_xz);
        tv_follow = (TextView) mview.findViewById(R.id.tv_follow);
        tv_fans = (TextView) mview.findViewById(R.id.tv_fans);
        tv_undown = (TextView) mview.findViewById(R.id.tv_undown);
        linear_left_gz = (LinearLayout) mview.findViewById(R.id.linear_left_gz);
        linear_fans = (LinearLayout) mview.findViewById(R.id.linear_fans);
        image_share = (ImageView) mview.findViewById(R.id.image_share);
        iv_cancle_gz = (ImageView) mview.findViewById(R.id.iv_cancle_gz);
        realtive_layout = (RelativeLayout) mview.findViewById(R.id.realtive_layout);

        show_pressbar = (RelativeLayout) mview.findViewById(R.id.show_pressbar);
        iv_img_share_bg = (ImageView) mview.findViewById(R.id.iv_img_share_bg);
        relative_share_layout = (RelativeLayout) mview.findViewById(R.id.relative_share_layout);

        tv_share_name = (TextView) mview.findViewById(R.id.tv_share_name);

        // The share background spans the screen width and keeps a 1126:1811 width-to-height ratio,
        // e.g. width 1080 gives 1080*1811/1126f = 1737.03, stored as 1737.
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) iv_img_share_bg.getLayoutParams();
        rParams.width = MassageUtils.getSceenWidth();
        rParams.height = (int) (rParams.width * 1811 / 1126f);
        iv_img_share_bg.setLayoutParams(rParams);

        RelativeLayout.LayoutParams ShareParams = (RelativeLayout.LayoutParams) relative_share_layout.getLayoutParams();
        // The share card takes 82.66% of the background width, is 0.719 as tall as it is wide, and
        // sits 5.24% of the background height from the top, e.g. 1080 gives 892 wide, 641 high and
        // a margin of 91.
        ShareParams.width = (int) (rParams.width * 0.8266);
        ShareParams.height = (int) (ShareParams.width * 0.719f);
        ShareParams.topMargin = (int) (0.0524 * rParams.height);
        relative_share_layout.setLayoutParams(ShareParams);

        realtive_layout = (RelativeLayout) mview.findViewById(R.id.realtive_layout);
        iv_share_head_imageview = (ImageView) mview.findViewById(R.id.iv_share_head_imageview);
        tv_share_title = (TextView) mview.findViewById(R.id.tv_share_title);

        RelativeLayout.LayoutParams shareTitleParams = (RelativeLayout.LayoutParams) tv_share_title.getLayoutParams();
        // The title sits 9.27% of the background height down, e.g. 0.0927*1737 = 161.
        shareTitleParams.topMargin = (int) (0.0927 * rParams.height);
        tv_share_title.setLayoutParams(shareTitleParams);


        tv_share_title.setText("快来关注我吧");
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share popup through FragmentUtils, handing it the popup field,
                // contentView and realtive_layout; none of the four callbacks acts on anything
                // here.
                FragmentUtils.showSharePopWindow(mpopupWindow, contentView, realtive_layout, inflater, getActivity(), new DLInterface.ShareListener() {
                    @Override
                    public void WxShare() {

                    }

                    @Override
                    public void WxShareFriend() {

                    }

                    @Override
                    public void sharePopDisincline() {

                    }

                    @Override
                    public void Respons() {

                    }
                });
            }
        });

        view_1 = mview.findViewById(R.id.view_1);
        view_2 = mview.findViewById(R.id.view_2);

        tv_doulong_num = (TextView) mview.findViewById(R.id.tv_doulong_num);
        tv_text_name = (TextView) mview.findViewById(R.id.tv_text_name);


        linear_edit_layout = (LinearLayout) mview.findViewById(R.id.linear_edit_layout);//右边按钮
        iv_image_view = (ImageView) mview.findViewById(R.id.iv_image_view);

        // Only an id set before the views exist, as through newInstance, triggers loading here; an
        // id that arrives later needs setMember and setVideoMember called again.
        if (!TextUtils.isEmpty(menedId)) {
            setMember(menedId);
            setVideoMember(menedId);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before initview the views are not there yet; initview then sets the pages up itself.
            if (!TextUtils.isEmpty(menedId) && linear_left_gz != null) {
                setVideoMember(menedId);
            } else {
                // Without an id or bound views, the page list is emptied, so the adapter's
                // getCount now reports zero.
                fragmentList.clear();
            }
        } else {
            // Shows the overlay when the fragment is hidden while marked by slide(1).
            if (isSlide == 1) {
                isShowLoading(true);
            }
        }
    }

    /**
     * 判断是否是滑动Fragment
     */
    public void slide(int isSlide) {
        this.isSlide = isSlide;
    }

    //获取用户信息
    public void setMember(String menedId) {
        // The id is stored even when no user is logged in, so the page rebuild in
        // setUserVisibleHint can still use it.
        this.menedId = menedId;
        // The request is sent only when a logged-in user exists, since the token comes from that
        // user. notifyDataChanged handles the reply whose method is "getUserInfo".
        if (LesvinAppApplication.getApplication().getUsers() != null) {
            RequestParams reParams = new RequestParams();
            reParams.put("token", LesvinAppApplication.getApplication().getUsers().getToken());
            reParams.put("member_id", menedId);
            client.postRequest("getUserInfo", DLURL.URL_GetUserInfo, reParams, getActivityKey());
        }
    }

    /**
     * Requires initview to have run, because every bound view is dereferenced here without a null
     * check. It wires the follow-list clicks, then rebuilds both pages for the given id.
     */
    public void setVideoMember(final String menedId) {

        this.menedId = menedId;

        // Type 1 opens the list of accounts this member follows. slide(0) keeps the overlay from
        // appearing when this fragment is hidden by the new screen.
        linear_left_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(0);
                startActivity(new Intent(getActivity(), FollowListActivity.class).putExtra("type", 1).putExtra("memberId", "" + menedId));
            }
        });
        // Type 2 opens the fans list for the same member.
        linear_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(0);
                startActivity(new Intent(getActivity(), FollowListActivity.class).putExtra("type", 2).putExtra("memberId", menedId));
            }
        });


        // The adapter keeps no copy of the pages; it reads fragmentList only when the pager asks,
        // so filling the list after this line is fine.
        CommonFragementPagerAdapter commonFragementPagerAdapter = new CommonFragementPagerAdapter(getChildFragmentManager());

        // Old pages are removed from the child manager before new ones are added.
        // FragmentPagerAdapter first looks for an existing fragment under a tag built from the
        // position, so without removal it would reattach the stale pages.
        // executePendingTransactions makes the removal take effect before setAdapter runs.
        if (fragmentList != null && fragmentList.size() > 0) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : fragmentList) {
                ft.remove(f);
            }
            ft.commit();
            getChildFragmentManager().executePendingTransactions();
        }
        fragmentList.clear();

        // Page 0 shows list type 1 with its count in tv_left_text_size, and page 1 shows type 2
        // with tv_right_text_size. The height callbacks take no action.
        fragmentList.add(RecyclerViewSimpleFragment.newInstance(sl_root, 1, tv_left_text_size, menedId, new DLInterface.LoadHeightListener() {
            @Override
            public void scrollListener(int scrollMaxY) {

            }
        }));
        fragmentList.add(RecyclerViewSimpleFragment.newInstance(sl_root, 2, tv_right_text_size, menedId, new DLInterface.LoadHeightListener() {
            @Override
            public void scrollListener(int scrollMaxY) {

            }
        }));

        // Caps how far the header can scroll away at a fixed 1000.
        sl_root.setScrollMax(1000);
        vp_scroll.setAdapter(commonFragementPagerAdapter);
        vp_scroll.addOnPageChangeListener(this);
        // Page 0 is shown first after setAdapter, so its list is made the scroll target to match.
        sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        ly_page1.setOnClickListener(this);
        ly_page2.setOnClickListener(this);

        // Until the getUserInfo reply installs its own follow listener, a click here reaches
        // onClick, which has no case for this id and does nothing.
        linear_edit_layout.setOnClickListener(this);
        iv_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

    }

    /**
     * The member id is written straight into the field; the arguments bundle carries nothing.
     */
    public static OtherCenterFragment newInstance(String MemberId) {
        Bundle args = new Bundle();
        OtherCenterFragment fragment = new OtherCenterFragment();
        fragment.menedId = MemberId;
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void reload() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Points the ScrollableLayout at the selected page's list, so vertical drags scroll that
        // list. The position must be a valid index into fragmentList.
        sl_root.getHelper().setCurrentScrollableContainer(fragmentList.get(position));

        // The selected tab's header gets 18sp white text and its underline view, and the other
        // gets 15sp gray text with its underline hidden. The count labels take the same colors.
        if (position == 0) {
            tv_page1.setTextSize(18);
            tv_page2.setTextSize(15);

            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page1.setTextColor(getResources().getColor(R.color.txt_white));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_gray));
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.INVISIBLE);
        } else {
            tv_page1.setTextSize(15);
            tv_page2.setTextSize(18);

            tv_page1.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_page2.setTextColor(getResources().getColor(R.color.txt_white));
            tv_left_text_size.setTextColor(getResources().getColor(R.color.txt_gray));
            tv_right_text_size.setTextColor(getResources().getColor(R.color.txt_white));
            view_1.setVisibility(View.INVISIBLE);
            view_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Tapping a header only moves the pager; onPageSelected then restyles the tabs.
        switch (v.getId()) {
            case R.id.ly_page1:
                vp_scroll.setCurrentItem(0);
                break;
            case R.id.ly_page2:
                vp_scroll.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        try {
            // Expects a reply shaped as body.method plus body.data. A missing key throws
            // JSONException, which is caught at the end, leaving any views set so far as they are.
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("getUserInfo")) {
                final DLUser muser = new DLUser();
                JSONObject DataObj = bodyjsonObject.getJSONObject("data");

                muser.setCity(DataObj.getString("city"));
                muser.setDouyou_num(DataObj.getString("douyou_num"));
                muser.setHeadimg(DataObj.getString("headimg"));
                muser.setNickname(DataObj.getString("nickname"));
                muser.setPhone(DataObj.getString("phone"));
                // sex and member_id come as strings and go through Integer.parseInt.
                // NumberFormatException is not a JSONException, so the catch below does not handle
                // it.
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
                muser.setMember_id(Integer.parseInt(DataObj.getString("member_id")));
                //取消关注按钮的显示
                String isfollow = DataObj.getString("is_follow");
                // is_follow "1" or "3" shows only the unfollow icon, and "2" hides both buttons.
                // Any other value shows only the follow button. For "2", the else branch first
                // shows the follow button, then the check below hides both.
                if (isfollow.equals("1") || isfollow.equals("3")) {
                    iv_cancle_gz.setVisibility(View.VISIBLE);
                    linear_edit_layout.setVisibility(View.GONE);
                } else {
                    iv_cancle_gz.setVisibility(View.GONE);
                    linear_edit_layout.setVisibility(View.VISIBLE);

                }
                if (isfollow.equals("2")) {
                    linear_edit_layout.setVisibility(View.GONE);
                    iv_cancle_gz.setVisibility(View.GONE);
                }

                // Both buttons post the same "Follow" request with this member's id. The server's
                // is_follow in the reply decides which button shows next.
                linear_edit_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("other", muser.getMember_id() + "");
                        client.postRequest("Follow", DLURL.URL_Follow, requestParams, getActivityKey());
                    }
                });
                iv_cancle_gz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("other", muser.getMember_id() + "");
                        client.postRequest("Follow", DLURL.URL_Follow, requestParams, getActivityKey());
                    }
                });


                tv_text_name.setText(muser.getNickname());
                tv_doulong_num.setText("逗友ID:" + muser.getDouyou_num());
                tv_sign.setText(muser.getSignature());
                tv_follow.setText(muser.getFollow_count());
                tv_fans.setText(muser.getFans_count());
                tv_undown.setText(muser.getUp_count());
                tv_share_name.setText("@" + muser.getNickname());
                Glide.with(getActivity()).load(muser.getHeadimg()).into(iv_share_head_imageview);

                // Empty age or zodiac falls back to fixed placeholder labels.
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
                iv_sex.setVisibility(View.VISIBLE);
                // Sex 1 and 2 pick their icons; any other value hides the icon.
                if (muser.getSex() == 1) {
                    iv_sex.setImageResource(R.mipmap.iv_user_nan);
                } else if (muser.getSex() == 2) {
                    iv_sex.setImageResource(R.mipmap.iv_user_nv);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }
                tv_text_3.setText(muser.getCity());

                Glide.with(getActivity()).load(muser.getHeadimg()).into(iv_head_imageview);

                // Tapping the avatar shows it full size in iv_image_big; tapping that image or
                // contentView hides it again.
                iv_head_imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_image_big.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(muser.getHeadimg()).into(iv_image_big);
                    }
                });

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iv_image_big.getVisibility() == View.VISIBLE) {
                            iv_image_big.setVisibility(View.GONE);
                        }

                    }
                });
                iv_image_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_image_big.setVisibility(View.GONE);
                    }
                });

            } else if ("Follow".equals(method)) {
                // "1" or "3" shows unfollow, and "0" shows follow. Any other value, such as "2",
                // leaves both buttons as they were.
                String is_follow = bodyjsonObject.getJSONObject("data").getString("is_follow");
                if (is_follow.equals("1") || is_follow.equals("3")) {
                    linear_edit_layout.setVisibility(View.GONE);
                    iv_cancle_gz.setVisibility(View.VISIBLE);
                } else if (is_follow.equals("0")) {
                    linear_edit_layout.setVisibility(View.VISIBLE);
                    iv_cancle_gz.setVisibility(View.GONE);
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
     * The null check covers calls from setUserVisibleHint that come before initview has bound
     * show_pressbar.
     */
    public void isShowLoading(boolean show) {
        if (show_pressbar != null) {
            if (show) {
                show_pressbar.setVisibility(View.VISIBLE);
            } else {
                show_pressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serves pages straight from fragmentList; getItem returns null for a position at or past the
     * list size.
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

    TextView tv_share_name, tv_share_title;
    private LinearLayout linear_fans;

    private ImageView image_share, iv_img_share_bg, iv_image_big;

    private RelativeLayout show_pressbar;

    private ImageView iv_image_view;

    private LinearLayout linear_edit_layout, linear_left_gz;

    private RelativeLayout relative_share_layout, realtive_layout;

    private View view_1, view_2;

    private TextView tv_doulong_num, tv_text_name, tv_right_text_size, tv_xz;

    private TextView tv_text_3, tv_text_age;

    private TextView tv_left_text_size;

    private TextView tv_sign;

    private ImageView iv_sex, iv_head_imageview, iv_cancle_gz, iv_share_head_imageview;

    private TextView tv_fans, tv_follow, tv_undown;

    PopupWindow mpopupWindow;


}
