/*
 * Lets the user edit their profile and send it to the server. onCreate first loads the province
 * and city lists from an asset file, and initView then fills the form from the application's
 * current user. initView also wires the sex popup, the two-level area picker and the birthday date
 * dialog. Picked values live in the province, city and selectSex fields or in the form's text
 * views until the save button reads them and posts an "EditUser" request. showPopWindow reads the
 * muser field, so it relies on initView having set it first; notifyDataChanged closes the screen.
 */
package com.solnetec.doulong.center;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.model.JsonBean;
import com.solnetec.doulong.utils.JsonFileReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEditorActivity extends BaseActivity {
    
    private TextView btn_button;
    private EditText ed_text_name;
    private EditText ed_text_sign;
    private TextView ed_text_area;
    private TextView tv_text_sex;
    private TextView tv_text_birthday;
    /**
     * Set to today's date by getDate and used only as the date dialog's initial selection. month
     * is zero-based, as Calendar returns it, and picking a date does not change these fields.
     */
    private int year;
    private int month;
    private int day;
    /** 选择的省 */
    private String province = "";
    /** 选择的城市 */
    private String city = "";
    
    /**
     * Set to the stored sex when the sex popup opens, then to the option tapped. 1 means male and
     * 2 means female.
     */
    private int selectSex = -1;
    
    /**
     * Provinces in file order; the area picker's first-column index selects an entry here.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * City names per province, in the same order as options1Items, so index i here holds the
     * cities of options1Items.get(i).
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    
    
    
    /**
     * Chooses this screen's layout through the inherited activity_LayoutId field.
     */
    public UserEditorActivity(){
        activity_LayoutId = R.layout.activity_useredit_lay;
    }
    
    @Override
    protected void reload() {
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The province data is parsed here, before any area picker can open, and initJsonData ends
        // by hiding the full-screen progress view.
        super.onCreate(savedInstanceState);
        // 解析省市数据
        initJsonData();
    }
    @Override
    protected void initView() {
        super.initView();
        // Must run before the birthday listener is used, since the dialog opens on these fields.
        getDate();
        txt_top_title.setText("个人资料");
        btn_button = (TextView) findViewById(R.id.btn_button);
        ed_text_name = (EditText) findViewById(R.id.ed_text_name);
        tv_text_sex = (TextView) findViewById(R.id.ed_text_sex);
        tv_text_birthday = (TextView) findViewById(R.id.tv_text_birthday);
        ed_text_sign = (EditText) findViewById(R.id.ed_text_sign);
        ed_text_area = (TextView) findViewById(R.id.ed_text_area);
        // Kept in the field because showPopWindow later reads the stored sex from it.
        muser = LesvinAppApplication.getApplication().getUsers();
        ed_text_name.setText(muser.getNickname());
        tv_text_sex.setText(muser.getSex_text());
        tv_text_sex.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        tv_text_birthday.setText(muser.getBirthday());
        // The area text is province and city joined with no separator, matching what the picker
        // writes.
        ed_text_area.setText(muser.getProvince() + muser.getCity());
        province = muser.getProvince();
        city = muser.getCity();
        ed_text_sign.setText(muser.getSignature());
        btn_button.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The request sends what the form currently shows. The sex label is mapped back to
                // a code, with "男" giving "1", "女" giving "2" and anything else an empty string.
                // province and city are the stored ones, or those set by the area picker.
                DLUser muser = LesvinAppApplication.getApplication().getUsers();
                RequestParams requestParams = new RequestParams();
                requestParams.put("token", muser.getToken());
                requestParams.put("headimg", muser.getHeadimg());
                requestParams.put("nickname", ed_text_name.getText().toString());
                requestParams.put("birthday", tv_text_birthday.getText().toString());
                requestParams.put("province", province);
                requestParams.put("city", city);
                requestParams.put("signature", ed_text_sign.getText().toString());
                String text_sex = tv_text_sex.getText().toString();
                String sex = "";
                if(text_sex.equals("男")){
                    sex = "1";
                }else if(text_sex.equals("女")){
                    sex = "2";
                }
                requestParams.put("sex", sex);
                // The request is tagged "EditUser"; notifyDataChanged below finishes the activity
                // when data arrives.
                client.postRequest("EditUser", DLURL.URL_UserEdit, requestParams, getActivityKey());
            }
        });
        ed_text_area.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
        tv_text_birthday.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                OnDateSetListener listener = new OnDateSetListener() {
                    
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Builds an unpadded date, for example year 1990, month index 0 and day 5
                        // give "1990-1-5". The month is shifted by one because DatePicker months
                        // are zero-based.
                        String myString = year + "-" + (month + 1) + "-" + day;
                        ComparisonDate(myString);
                    }
                    
                };
                // Theme 0 is passed, and the dialog starts on today's date from getDate, not on
                // the current birthday.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), 0, listener, year, month, day);
                dialog.show();
                
            }
        });
        
    }
    private void getDate() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    public void notifyDataChanged(JSONObject object) {
        super.notifyDataChanged(object);
        // Closes the screen on any response, without checking its content.
        finish();
    }
    PopupWindow rolepoppWindowProp;
    DLUser muser ;
    /**
     * Builds a fresh content view on every call and puts it into the one PopupWindow, which is
     * created on first use and then reused.
     */
    public void showPopWindow() {
        View view = inflater.inflate(R.layout.user_edit_sex, null);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        ImageView iv_image_close = (ImageView) view.findViewById(R.id.iv_image_close);
        LinearLayout linear_layout_nv = (LinearLayout) view.findViewById(R.id.linear_layout_nv);
        LinearLayout linear_layout_nan = (LinearLayout) view.findViewById(R.id.linear_layout_nan);
        RelativeLayout relativeLayout_nv = (RelativeLayout) view.findViewById(R.id.relative_layout_nv);
        RelativeLayout relativeLayout_nan = (RelativeLayout) view.findViewById(R.id.relative_layout_nan);
        // Pre-highlights the stored sex, which confirming keeps. Any other value leaves both
        // options unhighlighted.
        selectSex = muser.getSex();
        if(muser.getSex() == 1){
            relativeLayout_nan.setBackgroundResource(R.drawable.edit_user_sex_select_bg);
        }else if(muser.getSex() == 2){
            relativeLayout_nv.setBackgroundResource(R.drawable.edit_user_sex_select_bg);
        }
        linear_layout_nv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectSex = 2;//性别	1男 2女
                relativeLayout_nv.setBackgroundResource(R.drawable.edit_user_sex_select_bg);
                relativeLayout_nan.setBackgroundResource(R.drawable.edit_user_sex_bg);
            }
        });
        linear_layout_nan.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectSex = 1;//性别	1男 2女
                relativeLayout_nv.setBackgroundResource(R.drawable.edit_user_sex_bg);
                relativeLayout_nan.setBackgroundResource(R.drawable.edit_user_sex_select_bg);
            }
        });
        tv_text.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DLUser muser = LesvinAppApplication.getApplication().getUsers();
                // Confirming writes straight into the application's shared user object, before any
                // save. A selectSex other than 1 or 2 leaves sex_text as it was, so the label does
                // not change. The save button reads this label back.
                muser.setSex(selectSex);
                if(selectSex == 1){//性别	1男 2女
                    muser.setSex_text("男");
                }else if(selectSex == 2){
                   muser.setSex_text("女");
                }
                 tv_text_sex.setText(muser.getSex_text());
                if (rolepoppWindowProp != null) {
                    rolepoppWindowProp.dismiss();
                }
            }
        });
        iv_image_close.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (rolepoppWindowProp != null) {
                    rolepoppWindowProp.dismiss();
                }
            }
        });
        
        // The popup instance is kept across calls, so the listeners and settings below are simply
        // applied again to it each time.
        if (rolepoppWindowProp == null) {
            rolepoppWindowProp = new PopupWindow(this);
            // A background drawable is set so that touches outside the popup can dismiss it.
            // It is fully transparent.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            rolepoppWindowProp.setBackgroundDrawable(dw);
        }
        rolepoppWindowProp.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
            }
        });
        rolepoppWindowProp.setTouchable(true);
        rolepoppWindowProp.setContentView(view);
        rolepoppWindowProp.setWidth(LayoutParams.MATCH_PARENT);
        rolepoppWindowProp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rolepoppWindowProp.setHeight(LayoutParams.WRAP_CONTENT);
        // 动画效果
        rolepoppWindowProp.setAnimationStyle(R.style.popuStyle);
        rolepoppWindowProp.setFocusable(true);
        rolepoppWindowProp.update();
        // 指定位置
        rolepoppWindowProp.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
    /*
     * 利用date的before方法来进行时间判断。
     */
    public void ComparisonDate(String myString) {
        Date nowdate = new Date(); // 当前系统时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(myString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean flag = d.before(nowdate);
        if(flag){//选择日期在当前系统日期之前 显示
            tv_text_birthday.setText(myString);
        }else {//选择日期在当前系统日期之后提示
            Tost("设置时间不能超过当前系统时间");
        }
    }
    
    /**
     * Opens a two-column province and city picker over the lists built by initJsonData. Touching
     * outside does not cancel it.
     */
    private void showPickerView() {// 弹出选择器
        
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2);
                // Stored separately so that the save request sends province and city as two
                // fields.
                province = options1Items.get(options1).getPickerViewText();
                city =  options2Items.get(options1).get(options2);
                ed_text_area.setText(tx);
            }
        })
        
        .setTitleText("")
        .setDividerColor(Color.WHITE)
        .setTextColorCenter(Color.WHITE) //设置选中项文字颜色
        .setBgColor(Color.BLACK)//设置背景颜色
        .setTitleBgColor(Color.BLACK)
        .setCancelColor(Color.WHITE)
        .setSubmitColor(Color.WHITE)
        .setContentTextSize(18)
        .setOutSideCancelable(false)
        .build();
        
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }
    
    /**
     * Reads province_data.json from assets and builds the picker lists, keeping options2Items
     * aligned index for index with options1Items. Entries are appended, so the lists assume this
     * runs once, as it does from onCreate.
     */
    private void initJsonData() {//解析数据
        
        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据
        
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;
 
        for (int i=0;i< jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
 
            // Per-city district lists are collected in Province_AreaList, but only the city names
            // reach the picker.
            for (int c=0; c < jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
 
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
 
                //无地区数据时添加空字符串
                if (jsonBean.get(i).getCityList().get(c).getArea() == null || jsonBean.get(i).getCityList().get(c).getArea().size() == 0){
                    City_AreaList.add("");
                }else {
 
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++){
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
 
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
        }
        
        // Hides the loading overlay once parsing is done.
        cancelFullProgressView();
    }
    
    

    
    /**
     * Turns the asset text into one JsonBean per array element with Gson. The catch covers the
     * whole loop, so text that is not a JSON array, or any failing element, ends parsing there.
     * The entries parsed so far are returned, and unreadable text gives an empty list and an empty
     * picker.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
