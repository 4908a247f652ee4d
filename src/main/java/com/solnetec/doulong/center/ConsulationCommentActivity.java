/*
 * Shows one comment in a header row, with its replies listed below it, for the user to reply to,
 * edit, praise or delete. Replies load page by page from the reply-list endpoint, and only for a
 * logged-in user. Every server result comes back through notifyDataChanged and is routed by the
 * tag string given to postRequest: "CommentList", "Praise,-1", "PraiseReply,<position>",
 * "deleteComment,<id or -1>", "CommentEdit" or "CommentReply". A layout listener detects the soft
 * keyboard so it can show the send button, and showInput sets commentSelect, which decides what
 * that button posts.
 */
package com.solnetec.doulong.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solnetec.doulong.Base.BaseListActivity;
import com.solnetec.doulong.DLURL;
import com.solnetec.doulong.DouLongDialog.DialogContext;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.RequestParams;
import com.solnetec.doulong.model.CommentItem;
import com.solnetec.doulong.model.Comments;
import com.solnetec.doulong.utils.MassageUtils;
import com.solnetec.doulong.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsulationCommentActivity extends BaseListActivity
{
    TextView     txt_top_title;
    CommentItem  comment;
    EditText     edit_text;
    /**
     * Set to true in notifyDataChanged once the loaded rows reach the total that the server
     * reports.
     */
    boolean      isPageSize;
    /**
     * True while the layout listener sees the keyboard open. showInput checks it so a toggle does
     * not close a keyboard that is already up.
     */
    boolean      is_keyboard_bounce;
    private View view;
    private TextView       tv_delete;
    private ImageView      iv_circle_image;
    private TextView       tv_text_name;
    private TextView       tv_text_txt;
    private TextView       tv_time;
    private TextView       tv_prise_count;
    private TextView       tv_send;
    private TextView       tv_comment_count;
    private TextView       tv_comment;
    RelativeLayout         realtve_my_comment;
    private MyRecyclerAdapter myRecyclerAdapter;
    private ImageView         iv_praise; // 点赞
    private TextView          tv_reply; // 回复
    private TextView          tv_update; // 我的修改
    private String            id; // 问题的id
    /**
     * Only "0", "1" and "3" make the send button post a request. "0" replies to the header comment
     * with an empty reply_id, "3" replies to a row using PChinlaid, and "1" edits the header
     * comment. Tapping the overlay view resets the mode to "0".
     */
    private String            commentSelect = "0"; // 0代表提交的评论，1代表修改
    // 可以外用与2级的话之间的评论，3代表在二级评论当中
    int                       page          = 1;
    /**
     * Id of the reply row tapped last. The send button sends it as reply_id while commentSelect is
     * "3".
     */
    public String             PChinlaid     = "";



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        cancelFullProgressView();
    }

    @Override
    protected void leftButton(View btn)
    {

    }

    public ConsulationCommentActivity()
    {
        // The layout is chosen in the constructor, so activity_LayoutId is set before any
        // lifecycle callback runs.
        activity_LayoutId = R.layout.consulation_comment_lay;
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Both extras are required. comment is dereferenced a few lines below, so a missing
        // "comment" extra throws a NullPointerException.
        id = getIntent().getStringExtra("id");
        comment = (CommentItem) getIntent().getSerializableExtra("comment");
        txt_top_title = (TextView) findViewById(R.id.txt_top_title);
        txt_top_title.setText("评论详情");
        view = (View) findViewById(R.id.view);
        // ---------------建议部分，键盘点击时
        final int screenHeight = MassageUtils.getSceenHeight();
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // For example, with a 1920 px screen and a visible frame ending at 1120, the
                // difference is 800 and counts as keyboard open. A difference of 0 counts as
                // closed.
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference > 0)
                {
                    // Layout changes fire many times while the keyboard stays open, so the flag
                    // lets only the first one show the send button and request focus.
                    if (!is_keyboard_bounce)
                    {
                        is_keyboard_bounce = true;
                        // After 200 ms the send button appears and the overlay view starts taking
                        // taps, so a tap outside the input hides the keyboard.
                        tv_send.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (tv_send.getVisibility() != View.VISIBLE)
                                {
                                    tv_send.setVisibility(View.VISIBLE);
                                    view.setClickable(true);
                                    // 注册view的点击事件，隐藏键盘
                                    view.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            // A tap outside resets the mode, so the next send is a
                                            // plain reply to the header comment unless showInput
                                            // picks another mode.
                                            commentSelect = "0";
                                            // then hide the software keyboard
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    });
                                }

                            }
                        }, 200);
                        edit_text.requestFocus();
                    }
                }
                else
                {
                    // When the keyboard is gone, focus is cleared, and 200 ms later the send
                    // button hides and the overlay stops catching taps.
                    is_keyboard_bounce = false;
                    edit_text.clearFocus();
                    tv_send.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (tv_send.getVisibility() != View.GONE)
                            {
                                tv_send.setVisibility(View.GONE);
                                view.setOnClickListener(null);
                                view.setClickable(false);
                            }
                        }
                    }, 200);
                }
            }
        });
        FrameLayout frame_root_list = (FrameLayout) findViewById(R.id.frame_root_list);
        frame_root_list.setBackgroundResource(R.color.txt_white);
        mRecyclerView.setBackgroundResource(R.color.txt_white);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        myRecyclerAdapter = new MyRecyclerAdapter(this);
        mRecyclerView.setAdapter(myRecyclerAdapter);
        // The header is inflated against the list for its layout params but not attached to it.
        // addHeaderView then places it above the rows.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.comment_head_detial_lay, mRecyclerView, false);
        mRecyclerView.addHeaderView(headview);
        // 我的评论
        tv_update = (TextView) headview.findViewById(R.id.tv_update);
        iv_circle_image = (ImageView) headview.findViewById(R.id.iv_circle_image);
        tv_text_name = (TextView) headview.findViewById(R.id.tv_text_name);
        tv_text_txt = (TextView) headview.findViewById(R.id.tv_text_txt);
        tv_delete = (TextView) headview.findViewById(R.id.tv_delete);
        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        tv_prise_count = (TextView) headview.findViewById(R.id.tv_prise_count);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_comment_count = (TextView) headview.findViewById(R.id.tv_comment_count);
        tv_comment = (TextView) headview.findViewById(R.id.tv_comment);
        realtve_my_comment = (RelativeLayout) headview.findViewById(R.id.realtve_my_comment);
        iv_praise = (ImageView) headview.findViewById(R.id.iv_praise);
        edit_text = (EditText) findViewById(R.id.edit_text);
        // The header is filled once from the intent's comment. Later responses change only the
        // praise icon and count and the text after an edit.
        tv_text_name.setText(comment.getAuthor());// 用户名
        tv_prise_count.setText(comment.getVote_up() + "");// 点赞数量
        tv_text_txt.setText(comment.getContent());// 评论的内容
        Glide.with(this).load(comment.getAvatar_url()).into(iv_circle_image);// 用户图标
        tv_reply = (TextView) headview.findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showInput("0"); // 回复一级评论

            }
        });

        // post_time must be a numeric string, or parseLong throws a NumberFormatException here.
        tv_time.setText(MassageUtils.format(Long.parseLong(comment.getPost_time())));// 时间
        tv_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The header comment is deleted under the tag "deleteComment,-1", so the handler
                // closes this screen instead of removing a row.
                new DialogContext(ConsulationCommentActivity.this, "是否删除评论", new DialogContext.OnDialogClickListener()
                {

                    @Override
                    public void onDialogSureClick()
                    {
                        // 删除评论
                        if (LesvinAppApplication.getApplication().getUsers() == null)
                        {
                            startActivity(new Intent(ConsulationCommentActivity.this, LoginActivity.class));
                        }
                        else
                        {

                            RequestParams requestParams = new RequestParams();
                            requestParams.put("comment_id", comment.getId());
                            requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                            client.postRequest("deleteComment,-1", DLURL.URL_COMMENT_Delete, requestParams, getActivityKey());

                        }
                    }

                    @Override
                    public void onDialogCancleClick()
                    {

                    }
                }, false, true, "取消");
            }
        });
        // 用户点赞
        if (comment.getVoted().equals("1"))
        {
            // A voted value of "1" means the current user has already praised this comment, so the
            // coloured icon is shown.
            iv_praise.setImageResource(R.mipmap.icon_paraise);// 点赞的图标
        }
        else
        {
            iv_praise.setImageResource(R.mipmap.icon_praise_gray);
        }
        iv_praise.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (comment.getVoted().equals("1"))
                {
                    Tost("您已经点过赞了");
                }
                else
                {
                    if (LesvinAppApplication.getApplication().getUsers() == null)
                    {
                        startActivity(new Intent(ConsulationCommentActivity.this, LoginActivity.class));
                    }
                    else
                    {
                        // 点赞接口
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("comment_id", "" + comment.getId());
                        requestParams.put("action", "up");
                        requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                        // The result comes back under "Praise,-1" and updates the header icon and
                        // count.
                        client.postRequest("Praise,-1", DLURL.URL_COMMENT_Vote, requestParams, getActivityKey());
                    }
                }
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mode "1" makes the next send post an edit of the header comment with the current
                // input text.
                showInput("1");

            }
        });

        // Tapping the field itself sets the mode back to replying to the header comment, replacing
        // a row target chosen earlier.
        edit_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showInput("0");
            }
        });
    }

    /**
     * Loads only for a logged-in user; without one a pull just ends. onResume calls it only when a
     * user is present.
     */
    public void load_data()
    {
        if (LesvinAppApplication.getApplication().getUsers() == null)
        {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            return;
        }
        // The page number counts from 1 and the page size is fixed at 10. comment_id is the "id"
        // extra, not comment.getId().
        RequestParams CommentParams = new RequestParams();
        CommentParams.put("comment_id", id); // 问题的id
        CommentParams.put("page", page + ""); // 二级评论
        CommentParams.put("order_by", "order"); // 排序方式
        CommentParams.put("size", "10"); // 每页显示的评论
        CommentParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
        client.postRequest("CommentList", DLURL.URL_reply_list, CommentParams, getActivityKey());

    }

    /**
     * The mode is stored first, so it holds even when the keyboard is already open.
     */
    public void showInput(String flag)
    {

        commentSelect = flag;
        if (!is_keyboard_bounce)
        {
            InputMethodManager imm = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                // toggleSoftInput would close a keyboard that is already open, which is why the
                // is_keyboard_bounce check comes first.
                imm.toggleSoftInput(0, 0);
            }
        }
    }

    @Override
    protected void onloadMore()
    {
        super.onloadMore();
        // The page is advanced before the request, so the response is appended to the rows already
        // shown.
        page++;
        load_data();
    }

    @Override
    protected void OnRefresh()
    {
        super.OnRefresh();
        // Page 1 makes the list response clear the old rows before it adds new ones.
        page = 1;
        load_data();
    }

    @Override
    protected void reload()
    {
        // 刷新
        load_data();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (LesvinAppApplication.getApplication().getUsers() != null)
        {

            // Reloads from page 1 each time the screen returns, for example after the user comes
            // back from LoginActivity.
            page = 1;
            load_data();
        }
    }

    // 评论的条数
    String countSize = "0";

    /**
     * Responses are dispatched on body.method, which carries the tag given to postRequest. Any
     * exception, whether from JSON, parsing or indexing, is printed and the response is dropped.
     */
    @Override
    public void notifyDataChanged(JSONObject object)
    {
        super.notifyDataChanged(object);
        try
        {
            JSONObject bodyjsonObject = object.getJSONObject("body");
            String method = bodyjsonObject.getString("method");
            if (method.equals("CommentList"))
            {
                Gson mgson = new Gson();
                // data is mapped onto Comments, which supplies the page's rows and the total as a
                // string.
                Comments commentObj = mgson.fromJson(bodyjsonObject.getJSONObject("data").toString(), Comments.class);
                ArrayList<CommentItem> comments = (ArrayList<CommentItem>) commentObj.getList();
                countSize = commentObj.getTotal();
                // The send listener is attached on every list response, so the send button does
                // nothing until the first list has loaded. It reads commentSelect only when
                // clicked.
                tv_send.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (LesvinAppApplication.getApplication().getUsers() == null)
                        {
                            startActivity(new Intent(ConsulationCommentActivity.this, LoginActivity.class));
                        }
                        else
                        {
                            // 回复评论也接口
                            if (commentSelect.equals("0"))
                            {
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("comment_id", comment.getId() + "");
                                // An empty reply_id posts a reply to the header comment itself
                                // rather than to one of the rows.
                                requestParams.put("reply_id", "");
                                requestParams.put("content", edit_text.getText().toString() + "");// 评论内容
                                requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                                client.postRequest("CommentReply", DLURL.URL_COMMENT_REPLY, requestParams, getActivityKey());
                            }
                            else if (commentSelect.equals("3"))
                            {
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("comment_id", comment.getId() + "");
                                requestParams.put("reply_id", PChinlaid);
                                requestParams.put("content", edit_text.getText().toString() + "");// 评论内容
                                requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                                client.postRequest("CommentReply", DLURL.URL_COMMENT_REPLY, requestParams, getActivityKey());

                            }
                            else if (commentSelect.equals("1"))
                            {
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("comment_id", comment.getId() + "");
                                requestParams.put("content", edit_text.getText().toString() + "");// 修改后的内容
                                requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                                client.postRequest("CommentEdit", DLURL.URL_COMMENT_edit, requestParams, getActivityKey());
                            }

                        }
                    }
                });

                // Only page 1 clears the rows, so a refresh does not duplicate them while later
                // pages are appended.
                if (page == 1)
                {
                    myRecyclerAdapter.getData().clear();
                    myRecyclerAdapter.notifyDataSetChanged();
                }


                myRecyclerAdapter.addAll(comments);
                // ----------------------------评论的条数-------------------------------
                tv_comment_count.setText("用户评论(" + countSize + ")条");

                if (countSize.equals("0"))
                {

                }

                // For example, with a total of "23" and 10 rows per page, the list holds 23 rows
                // after page 3 and the flag turns true. A non-numeric total throws here and is
                // caught below.
                if (myRecyclerAdapter.getData().size() >= Integer.parseInt(countSize))// 已经的加载完的数量
                {
                    isPageSize = true;
                }
                myRecyclerAdapter.notifyDataSetChanged();
            }
            else if (method.equals("Praise,-1"))
            {
                //点赞成功
                iv_praise.setImageResource(R.mipmap.icon_paraise);// 点赞的图标
                // The new count comes from the displayed text, so "7" becomes "8" without asking
                // the server.
                tv_prise_count.setText((Integer.parseInt(tv_prise_count.getText().toString()) + 1) + "");
                // 点赞
            }
            else if (method.contains("PraiseReply"))
            {
                // 回复评论点赞
                String[] spos = method.split(",");
                // The index after the comma is the adapter position captured when the row was
                // bound. For example, "PraiseReply,4" updates row 4.
                CommentItem commentItem = myRecyclerAdapter.getData().get(Integer.parseInt(spos[1]));
                // vote_up is a numeric string, so it is parsed, incremented and stored back as a
                // string.
                commentItem.setVote_up((Integer.parseInt(commentItem.getVote_up()) + 1) + "");
                myRecyclerAdapter.notifyDataSetChanged();
            }
            else if (method.contains("deleteComment"))
            {
                // 如果删除的是二级评论
                String[] stri = method.split(",");
                // "-1" is the tag used for the header comment, and anything else is a row id.
                if (stri[1].equals("-1"))
                {
                    // 删除的是本条评论，详情页随之关闭
                    Tost("删除成功");
                    finish();
                    return;
                }

                // Expects the tag as "deleteComment,<comment id>" and removes that row from the
                // live list, wherever it sits now.
                for (CommentItem item : myRecyclerAdapter.getData())
                {
                    if (item.getId().equals(stri[1]))
                    {
                        // The loop breaks right after the removal, so the for-each never advances
                        // over the changed list.
                        myRecyclerAdapter.getData().remove(item);
                        break;
                    }
                }
                myRecyclerAdapter.notifyDataSetChanged();
                Tost("删除成功");
            }
            else if (method.equals("CommentEdit"))
            {
                Tost("修改成功");
                // The header text is taken from the input rather than reloaded, and then the input
                // is cleared and the keyboard hidden.
                tv_text_txt.setText(edit_text.getText().toString());
                edit_text.setText("");
                hintInput(view);
            }
            else if (method.equals("CommentReply"))
            {
                Tost("评论成功");
                // A page 1 reload makes the new reply appear in the list. The overlay view's
                // window token is used to hide the keyboard.
                OnRefresh();
                edit_text.setText("");
                hintInput(view);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the window that holds the given view.
     */
    private void hintInput(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Holds the rows in its own list. The activity changes that list directly through getData and
     * then calls notifyDataSetChanged.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyHolder>
    {

        ArrayList<CommentItem> comments = new ArrayList<>();

        private Context mContext;

        public MyRecyclerAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getItemCount()
        {
            return comments.size();
        }

        private void addAll(List<CommentItem> list)
        {
            // For example, with 10 rows and 10 new ones, the insert is reported at index 10 with
            // count 10, and a full refresh follows.
            int lastIndex = this.comments.size();
            if (this.comments.addAll(list))
            {
                notifyItemRangeInserted(lastIndex, list.size());
            }
            notifyDataSetChanged();
        }

        public ArrayList<CommentItem> getData()
        {
            return this.comments;
        }

        /**
         * Each row gets its avatar, name, time, praise count, delete button and praise state.
         * Every visibility is set in both branches because recycled holders keep old state.
         */
        @Override
        public void onBindViewHolder(MyHolder holder, final int position)
        {

            final CommentItem commentItem = comments.get(position);
            Glide.with(ConsulationCommentActivity.this).load(commentItem.getAvatar_url()).into(holder.circleImageView);// 用户图标
            holder.tv_text_name.setText(commentItem.getAuthor());// 用户名
            holder.tv_time.setText(MassageUtils.format(Long.parseLong(commentItem.getPost_time())));// 时间

            holder.tv_prise_count.setText(commentItem.getVote_up() + "");// 点赞数量
            // A reply_uid of "0" marks a plain reply, which shows its content in the main text.
            // Otherwise the main text shows the reply label and the target's author and the
            // content appear in the reply views.
            if (commentItem.getReply_uid().equals("0"))
            {
                holder.tv_reply.setVisibility(View.GONE);
                holder.tv_reply_name.setVisibility(View.GONE);
                holder.tv_text_txt.setText(commentItem.getContent());// 评论的内容
            }
            else
            {
                holder.tv_text_txt.setText("回复");
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.tv_reply_name.setVisibility(View.VISIBLE);
                holder.tv_reply_name.setText(commentItem.getReply_author());
                holder.tv_reply.setText(commentItem.getContent());// 评论的内容
            }

            // The delete button shows only when the row's uid equals the current user's member id.
            // Its visibility is set in both branches because rows are recycled.
            if (LesvinAppApplication.getApplication().getUsers() != null
                    && commentItem.getUid().equals("" + LesvinAppApplication.getApplication().getUsers().getMember_id()))
            {
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        new DialogContext(ConsulationCommentActivity.this, "是否删除评论", new DialogContext.OnDialogClickListener()
                        {

                            @Override
                            public void onDialogSureClick()
                            {
                                // 删除评论
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("comment_id", commentItem.getId());
                                requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                                // The row id goes into the tag so the delete handler can find and
                                // remove that row.
                                client.postRequest("deleteComment," + commentItem.getId(), DLURL.URL_COMMENT_Delete, requestParams, getActivityKey());

                            }

                            @Override
                            public void onDialogCancleClick()
                            {

                            }
                        }, false, true, "取消");
                    }
                });
            }
            else
            {
                holder.tv_delete.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The row id is stored before the mode is set to "3", so the next send replies
                    // to this row.
                    PChinlaid = commentItem.getId();
                    // 二级评论之间评论
                    showInput("3");
                }
            });

            if (commentItem.getVoted().equals("1"))
            {
                holder.iv_praise.setImageResource(R.mipmap.icon_paraise);// 点赞的图标
            }
            else
            {
                holder.iv_praise.setImageResource(R.mipmap.icon_praise_gray);
            }
            holder.iv_praise.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (commentItem.getVoted().equals("1"))
                    {
                        // 用户已经点过赞了
                        Tost("您已经点过赞了");
                    }
                    else
                    {
                        // The access token is checked as well, so a user without a token is sent
                        // to log in.
                        if (LesvinAppApplication.getApplication().getUsers() == null
                                || LesvinAppApplication.getApplication().getUsers().getAccess_token() == null)
                        {
                            startActivity(new Intent(ConsulationCommentActivity.this, LoginActivity.class));
                            return;
                        }

                        RequestParams requestParams = new RequestParams();
                        requestParams.put("comment_id", "" + commentItem.getId());
                        requestParams.put("action", "up");
                        requestParams.put("access_token", LesvinAppApplication.getApplication().getUsers().getAccess_token());
                        // The tag carries the bind-time position that the handler uses to update
                        // that row's count.
                        client.postRequest("PraiseReply" + "," + (position + ""), DLURL.URL_COMMENT_REPLY_VOTE, requestParams, getActivityKey());
                    }
                }
            });
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The row is inflated with no parent, so the layout params of the item's root view are
            // not applied.
            View mview = View.inflate(ConsulationCommentActivity.this, R.layout.consulation_comment_item, null);
            return new MyHolder(mview);
        }

        /**
         * Looks up the row's views once per holder so onBindViewHolder only sets their values.
         */
        class MyHolder extends RecyclerView.ViewHolder
        {
            CircleImageView  circleImageView;
            TextView         tv_text_name;
            TextView         tv_prise_count;
            TextView         tv_text_txt;
            TextView         tv_time;
            TextView         tv_reply;
            TextView         tv_reply_name;
            LinearLayout     linear_repley;
            ImageView        iv_praise; // 点赞
            TextView         tv_delete;

            public MyHolder(View view)
            {
                super(view);
                circleImageView = (CircleImageView) view.findViewById(R.id.iv_head);
                tv_text_name = (TextView) view.findViewById(R.id.tv_text_name);
                tv_prise_count = (TextView) view.findViewById(R.id.tv_text_praise); // 点赞数量
                tv_text_txt = (TextView) view.findViewById(R.id.tv_text_context);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
                linear_repley = (LinearLayout) view.findViewById(R.id.linear_repley);
                iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            }
        }
    }
}
