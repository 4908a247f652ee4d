/*
 * Guide screen that pages through images whose URLs arrive as one comma-separated string in the
 * imageUrl extra. It builds one guide_item view per URL, with the image loaded by Glide. A
 * runnable posted for 3 seconds later opens MainActivity and finishes, but only while viewpage is
 * still non-null. The skip button and onDestroy both clear viewpage, so after either one the timer
 * does nothing. MyPageAdapter serves the prebuilt views, adding them to the pager and removing
 * them as pages come and go.
 */
package com.solnetec.doulong.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.MainActivity;
import com.solnetec.doulong.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity  {
    private ViewPager viewpage;
    private ArrayList<View> mview;
    Runnable  runable;

    public GuideActivity()
    {
        activity_LayoutId = R.layout.guide_lay;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        viewpage = (ViewPager)findViewById(R.id.viewpage);
        TextView tv_skip = (TextView)findViewById(R.id.tv_skip);

        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing viewpage before leaving stops the delayed runnable from opening a
                // second MainActivity.
                viewpage=null;
                startActivity(new Intent(GuideActivity.this,MainActivity.class));
                finish();
            }
        });

        // Page order follows the order of URLs in the string. When the extra is absent,
        // getStringExtra returns null and split throws NullPointerException.
        String[] strs = getIntent().getStringExtra("imageUrl").split(",");
        mview = new ArrayList<>();

        for (int i=0;i<strs.length;i++)
        {
            // Inflated with no parent, because the pager attaches each view itself in
            // instantiateItem.
            View mview1 = inflater.inflate(R.layout.guide_item,null);
            ImageView tv_image_view = (ImageView) mview1.findViewById(R.id.tv_image_view);
            Glide.with(this).asDrawable().load(strs[i]).into(tv_image_view);
            mview.add(mview1);
        }

        viewpage.setAdapter(new MyPageAdapter());

        // viewpage works as the go/stop flag here. The runnable navigates only if it is still
        // non-null.
        viewpage.postDelayed(runable = new Runnable() {
            @Override
            public void run() {
                runable=null;
                if (viewpage!=null)
                {
                    startActivity(new Intent(GuideActivity.this,MainActivity.class));
                    finish();
                }

            }
        },3000);
    }

    /**
     * Each position maps to one prebuilt View. instantiateItem returns that view as the page key,
     * and isViewFromObject matches it by identity.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mview.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(mview.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(mview.get(position));

            return mview.get(position);
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A guide left before its 3 s (back) opens no MainActivity.
        viewpage=null;
    }


    /**
     * Reads body.method from a reply. A JSONException is printed and otherwise ignored.
     */
    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            JSONObject bodyjsonObject = jsonObject.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (!method.equals("getUserInfo")) {
            if (method.equals("StartPage")) {
                JSONObject DataObj = bodyjsonObject.getJSONObject("data");
                Gson mgson = new Gson();

            }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
