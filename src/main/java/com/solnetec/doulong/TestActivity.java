/*
 * Registers a receiver for three SDK status actions and shows a toast for each one, while a button
 * opens PoiSearchDemo. The receiver is registered in onCreate and released in onDestroy, so the
 * two calls must stay paired.
 */
package com.solnetec.doulong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class TestActivity extends FragmentActivity{

    private Button btn;
    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions added to iFilter reach here, so each matches one branch; the
            // strings must match the registered ones exactly.
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                Toast.makeText(TestActivity.this,"apikey验证失败，地图功能无法正常使用",Toast.LENGTH_SHORT).show();
            } else if (s.equals("permission check ok")) {
                Toast.makeText(TestActivity.this,"apikey验证成功",Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(TestActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private SDKReceiver mReceiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_lay);
        btn=(Button)findViewById(R.id.button);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // Registration happens after the receiver object exists so onDestroy can unregister the
        // same instance.
        registerReceiver(mReceiver, iFilter);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this,PoiSearchDemo.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance created in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(mReceiver);
    }
}
