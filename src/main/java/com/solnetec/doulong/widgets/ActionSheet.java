/*
 * Bottom sheet dialog assembled through a Builder. setTitle and setItems fill an AlertParams
 * holder. Builder.show then creates the dialog, lays out the rows with apply, makes the window
 * full width at the bottom and shows it. Each item row dismisses the sheet and then reports its
 * index to the listener passed to setItems. The close view from the layout also dismisses the
 * sheet.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetec.doulong.R;
import com.solnetec.doulong.utils.MassageUtils;

public class ActionSheet extends AppCompatDialog {

    private LinearLayout mContentView;
    private static final int TITLE_COLOR= 0xffa3a3a3;
    private static final int TEXT_SIZE=18;
    private int ITEM_COLOR;

    public ActionSheet(Context context) {
        super(context);
        ITEM_COLOR=context.getResources().getColor(R.color.colorPrimary);
        setContentView(R.layout.layout_sheet);
        // apply adds every row to this container, so layout_sheet must provide the list_content id
        // as a LinearLayout.
        mContentView = (LinearLayout) findViewById(R.id.list_content);
        final View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Clears existing rows first, so a repeated call does not duplicate them. A null item array
     * adds no rows.
     */
    private void apply(final AlertParams params) {
        mContentView.removeAllViews();
        // A title set on the builder heads the rows; createItem gives index 2 the title color.
        if (params.mTitle != null) {
            mContentView.addView(createItem(params.mTitle, TITLE_COLOR, 2));
        }
        if(params.mItems!=null){
            for (int i = 0; i < params.mItems.length; i++) {
                final CharSequence item = params.mItems[i];
                // Every item is passed TITLE_COLOR, but createItem applies it only when i is 2;
                // every other item uses txt_black.
                TextView textView=createItem(item,TITLE_COLOR,i);
                // A final copy of the loop index is captured so each row's listener reports its
                // own position rather than the loop's last value.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed before the listener runs, so the listener works
                        // with an already closed dialog.
                        dismiss();
                        if (params.mOnClickListener != null) {
                            params.mOnClickListener.onClick(ActionSheet.this, finalI);
                        }
                    }
                });
                //加线条
                if (i==1||i==2){
                    // Dividers go only before items 1 and 2. With three items the rows read item0,
                    // line, item1, line, item2. A title, when set, sits above item0 with no
                    // divider.
                    View view=new View(getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MassageUtils.dip2px(1)));
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.txt_black));
                    mContentView.addView(view);
                }
                mContentView.addView(textView);
            }
        }



    }
    /**
     * Builds one centered, full-width row with 18 sp text and 8 dp of top and bottom padding. The
     * color argument is used only when i is 2; otherwise the text uses txt_black.
     */
    private TextView createItem(CharSequence text, @ColorInt int color,int i){
        //动态添加文本，构建对象
        TextView textView=new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,TEXT_SIZE);
        if (i==2){
            textView.setTextColor(color);
        }else {
            textView.setTextColor(getContext().getResources().getColor(R.color.txt_black));
        }
        textView.setGravity(Gravity.CENTER);
        int padding= MassageUtils.dip2px(8);
        textView.setPadding(0,padding,0,padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;

    }


    /**
     * 构建对象的类，用于接受传过来的标题，文本内容，点击事件
     */

    private static class AlertParams {
        /**
         * The Builder uses this context to resolve string and array resource ids and to construct
         * the dialog in show.
         */
        public Context mContext;
        public CharSequence mTitle;
        public CharSequence[] mItems;
        /**
         * Receives the dialog and the zero-based item index; the title row is not counted.
         */
        public DialogInterface.OnClickListener mOnClickListener;
    }

    public static class Builder {
        /**
         * apply reads the title and items from this holder when show runs, while item clicks read
         * mOnClickListener at click time.
         */
        AlertParams P;

        public Builder(@NonNull Context context) {
            P = new AlertParams();
            P.mContext = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            // The resource id is resolved immediately with the builder's context.
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * Passing null items leaves only the title row, if a title was set.
         */
        public Builder setItems(@Nullable CharSequence[] items, final DialogInterface.OnClickListener onClickListener) {
            P.mItems = items;
            P.mOnClickListener =onClickListener;
            return this;
        }

        public Builder setItems(@ArrayRes int itemsId, final DialogInterface.OnClickListener onClickListener) {
            // getTextArray resolves the id right away, so an unknown id throws from Resources here
            // rather than in show.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener =onClickListener;
            return this;
        }
        /**
         * Each call builds a new dialog from the current params, so calling it twice shows two
         * sheets.
         */
        public ActionSheet show() {

            ActionSheet sheet = new ActionSheet(P.mContext);
            //构建对象
            sheet.apply(P);
            //设置弹出对象的宽度和位置
            sheet.getWindow().getAttributes().width= ViewGroup.LayoutParams.MATCH_PARENT;
            // Together with the MATCH_PARENT width set just above, this docks the sheet at full
            // width along the bottom of the window.
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.show();
            return sheet;
        }
        public void dissSheet(){
        }
    }
}
