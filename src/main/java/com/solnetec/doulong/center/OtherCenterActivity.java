package com.solnetec.doulong.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.solnetec.doulong.R;
import com.solnetec.doulong.model.Challenge;

public class OtherCenterActivity extends FragmentActivity {

    private Challenge mchallenge;
    String menedId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_other_center);

        mchallenge =(Challenge)getIntent().getSerializableExtra("detail");


        // A "detail" Challenge takes precedence over the "Member_id" extra. FollowListActivity
        // sends only "Member_id". If neither is present, the id is null.
        if (mchallenge != null){
            menedId = mchallenge.getMember_id();
        }else {
            menedId =  getIntent().getStringExtra("Member_id");
        }
        // replace: after a re-creation the restored page, whose grids cannot be
        // restored, makes way for the new one instead of lying under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, OtherCenterFragment.newInstance(menedId)).commit();
    }
}
