/*
 * Abstract activity that hosts a single BaseFragment. onCreate sets contextid as the content view,
 * lets the subclass supply mfragmet in setBaseFragment(), then places it in fragment_container
 * through FragmentUtils.replaceFragment. A subclass changes the layout with setContextid() before
 * super.onCreate. onCreate does not call initView(); a subclass calls it to wire the title bar.
 */
package com.solnetec.doulong.Base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.FragmentUtils;

/**
 * 不带FragmentAdapter的baseActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Must be assigned by setBaseFragment(), which runs just before it is passed to
     * replaceFragment.
     */
    BaseFragment mfragmet;
    protected TextView txt_top_title;
    protected LinearLayout linear_center_title;
    protected View view_title;

    /**
     * Defaults to base_framelayout, which must contain fragment_container.
     */
    protected int contextid=R.layout.base_framelayout;

    /**
     * Has effect only when called before onCreate reaches setContentView.
     */
    protected void setContextid(int contextid) {
        this.contextid = contextid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contextid);
                setBaseFragment();
        FragmentUtils.replaceFragment(this, mfragmet,R.id.fragment_container);
    }

    protected abstract void setBaseFragment();

    /**
     * lay_title must exist. The left button here is looked up as btn_top_left; BaseActivity uses
     * img_top_left.
     */
    protected void initView() {
        view_title = findViewById(R.id.lay_title);
        view_title.setBackgroundColor(getResources().getColor(R.color.txt_red2));
        txt_top_title = (TextView) view_title
                .findViewById(R.id.txt_top_title);
        linear_center_title = (LinearLayout) view_title
                .findViewById(R.id.linear_center_title);

        View buttonLeft = findViewById(R.id.btn_top_left);
        if (buttonLeft != null) {
            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftButton(view);
                }
            });
        }

        View buttonRight = findViewById(R.id.btn_top_right);
        if (buttonRight != null) {
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightButton(view);
                }
            });
        }
    }

    protected void leftButton(View btn) {
        finish();
    }

    protected void rightButton(View btn) {

    }
}
