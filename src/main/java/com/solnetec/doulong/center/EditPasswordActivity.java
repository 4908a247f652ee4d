/*
 * Sets a new password using the verification code passed in the "code" extra. A tap on next checks
 * that the password is 6 to 20 characters long and matches the confirmation, then posts the code
 * with both entries. The response arrives in notifyDataChanged, and the "SendVeriFy" tag sets
 * result 1001 and closes the screen.
 */
package com.solnetec.doulong.center;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity
{
    EditText  edit_text;// 密码
    ImageView iv_imageview;
    EditText  edit_confirm_text;// 确认密码
    ImageView iv_next;

    public EditPasswordActivity()
    {
        activity_LayoutId = R.layout.activity_edit_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void reload()
    {

    }

    @Override
    protected void initView()
    {
        super.initView();
        // getExtras() returns null when the intent has no extras at all, and this line then
        // throws.
        final String code = getIntent().getExtras().getString("code");// 修改密码的code
        edit_text = (EditText) findViewById(R.id.edit_text);
        iv_imageview = (ImageView) findViewById(R.id.iv_imageview);
        edit_confirm_text = (EditText) findViewById(R.id.edit_confirm_text);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int eidtLength = edit_text.getText().toString().length();
                // The length limits are inclusive, so "abc12" with 5 characters is rejected while
                // 6 through 20 characters pass.
                if (eidtLength >= 6 && eidtLength <= 20)
                {
                    // 如果两次密码不一致
                    if (!edit_text.getText().toString().equals(edit_confirm_text.getText().toString()))
                    {
                        Tost("两次密码输入不一致");
                    }
                    else
                    {
                        // The request is built only after both checks pass, so mismatched entries
                        // never reach the server.
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("verify", code);
                        requestParams.put("password", edit_text.getText().toString());
                        requestParams.put("repassword", edit_confirm_text.getText().toString());
                        client.postRequest("SendVeriFy", DLURL.URL_EditPassword, requestParams, getActivityKey());

                    }
                }
                else
                {
                    Tost("输入的密码位数不对（不少于6位或者超过20位)");
                }
            }
        });
        iv_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void notifyDataChanged(JSONObject object)
    {
        super.notifyDataChanged(object);
        try
        {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");

            if (method.equals("SendVeriFy"))
            {
                Tost("更改密码成功");
                // Result code 1001 tells the calling activity that the password was changed.
                setResult(1001);
                finish();
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
