/*
 * Builds a row of indicator views inside a caller-supplied LinearLayout and tracks which one is
 * selected. Setters for count, images, colors, margin and params take effect on the next initView.
 * initView clears the parent, creates childCount ImageViews or numbered TextViews depending on
 * showType, and selects index 0. selectedViewIndex returns the previous child to the unselected
 * look, gives the new one the selected look, and remembers the choice in oldIndex.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupChooseView {
    /**
     * Any showType other than TYPE_TEXT, including this one, produces image children.
     */
    public static final  int TYPE_IMAGE=1;
    public static final int TYPE_TEXT=3;
    private Context context;
    private LinearLayout layParent;
    private int childCount=5;//子view的个数
    private int selectedImgResource=android.R.drawable.radiobutton_on_background;
    private int unselectedImgResource=android.R.drawable.radiobutton_off_background;
    private int textOnColor=0xffffffff;
    private int textOffColor=0xff000000;
    private int textSize=15;
    /**
     * Created in the first initView using the margin at that moment. Once it is set, there or
     * through setParams, later setMargin calls do not reach it.
     */
    private LinearLayout.LayoutParams params;
    /**
     * -1 means no child is selected; any other value is the index last passed to
     * selectedViewIndex.
     */
    private int oldIndex=-1;
    private int margin=5;
    private int showType;//是什么类型的，文字或者图片


    public GroupChooseView(Context context, LinearLayout layParent, int showType) {
        this.context = context;
        this.layParent = layParent;
        this.showType=showType;
    }


    public void setCount(int count){
        childCount=count;
    }

    public void setImageResource(int onImgResource,int offImgResource){
        this.selectedImgResource=onImgResource;
        this.unselectedImgResource=offImgResource;

    }

    public void setTextValue(int onColor,int offColor,int textSize){
        this.textOnColor=onColor;//选中
        this.textOffColor=offColor;//未选中
        this.textSize=textSize;
    }

    public void setMargin(int margin){
        this.margin=margin;
    }

    public void initView(){
        if (params==null){
            params=new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置组件之间的间隔好
            params.setMargins(margin, margin, margin, margin);
        }
        if (layParent!=null){
            layParent.removeAllViews();
            // The old views are gone, so no index is selected until selectedViewIndex(0) below.
            oldIndex=-1;
            // A count below 1 leaves the parent empty and skips the initial selection, so no child
            // is looked up in an empty layout.
            if (childCount<1){
                return;
            }
            if (showType==TYPE_TEXT){
                createTextView();
            }else {
                createView();
            }
            // Every fresh build starts with the first child selected.
            selectedViewIndex(0);
        }
    }

    public void setParams(LinearLayout.LayoutParams params) {
        this.params = params;
    }

    /**
     * All image children share the single params object.
     */
    private void createView(){
        for (int i=0;i<childCount;i++){
            ImageView imageView=new ImageView(context);
            imageView.setImageResource(unselectedImgResource);//设置默认的状态
            //将子View添加到父LinearLayout布局中
            layParent.addView(imageView,params);

        }
    }

    private void createTextView(){
        for (int i=0;i<childCount;i++){
            TextView textView=new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // Labels are 1-based: with childCount 3 the texts are 1, 2 and 3.
            textView.setText(String.valueOf(i+1));
            textView.setTextColor(textOffColor);
            // The one-argument setTextSize reads the value in scaled pixels.
            textView.setTextSize(textSize);
            textView.setBackgroundResource(unselectedImgResource);
            layParent.addView(textView,params);
        }
    }

    public void selectedViewIndex(int index){
        // Reselecting the current index returns early, so no view is restyled.
        if (index==oldIndex){
            return;
        }
        //将旧的修改成未选中的状态
        if (oldIndex!=-1){
            View view=layParent.getChildAt(oldIndex);//根据下标获取View
            // The child's actual class, not showType, decides whether the text color and
            // background or the image is switched.
            if (view instanceof TextView){
                ((TextView) view).setTextColor(textOffColor);
                view.setBackgroundResource(unselectedImgResource);
            }else if (view instanceof ImageView){
                ((ImageView)view).setImageResource(unselectedImgResource);
            }
        }
        // oldIndex is updated before the new child is fetched. An index with no child makes
        // getChildAt return null, so nothing turns selected, yet oldIndex still records that
        // index.
        oldIndex=index;
        //将新的修改成选中的状态
        View view=layParent.getChildAt(index);
        if (view instanceof TextView){
            ((TextView) view).setTextColor(textOnColor);
            view.setBackgroundResource(selectedImgResource);
        }else if (view instanceof ImageView){
            ((ImageView)view).setImageResource(selectedImgResource);
        }

    }

}
