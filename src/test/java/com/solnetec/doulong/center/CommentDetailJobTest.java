/*
 * Drives the comment detail screen under Robolectric against the backend that TestSupport reaches.
 * Each test first seeds a fresh comment with one plain reply on a video id of its own. It then
 * logs a viewer in or out and launches ConsulationCommentActivity with the comment's id and the
 * CommentItem that Gson builds from the server's listing. After that it acts on the header view
 * and the reply rows. openDetail sets the fields activity and commentId, and the helpers and
 * assertions read them, so every test calls openDetail before anything else. Rows are found only
 * among the RecyclerView's attached children, which the tall h1400dp screen keeps numerous.
 */
package com.solnetec.doulong.center;

import static com.solnetec.doulong.TestSupport.data;
import static com.solnetec.doulong.TestSupport.text;
import static com.solnetec.doulong.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.model.CommentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 10: the comment detail page, opened from "共N条回复 >" in the comment popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CommentDetailJobTest {

    /**
     * Hands the cleanup after each test to TestSupport.settle.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /**
     * Set by openDetail; row and send look views up in it, so neither works before openDetail has
     * run.
     */
    private ConsulationCommentActivity activity;
    /**
     * Id of the comment that openDetail seeds; tests use it to query reply_list and the server's
     * comment list after the screen has acted.
     */
    private String commentId;

    /** 小紫 comments on a video and replies to it once; the detail page is opened as the popup opens it, for the user logged in. */
    private View openDetail(String video, String loginPhone) {
        // The seed account posts both the comment and the first reply whoever views the page
        // later, so a viewer logged in with another phone sees a comment and reply that are not
        // theirs.
        String token = TestSupport.login("13800000002", "123456").getAccess_token();
        // The chained assignment stores the new comment's id both in the local id and in the field
        // commentId.
        String id = commentId = data("COMMENT_COMMIT", "access_token", token, "target_id", video, "content", "头条评论").get("id").getAsString();
        // With an empty reply_id the reply targets the comment itself, unlike the reply to a reply
        // that repliesReplyVoteAndDelete sends later; it shows up as the 沙发 row.
        data("COMMENT_REPLY", "access_token", token, "comment_id", id, "reply_id", "", "content", "沙发");
        JsonObject item = stored(video, id);
        // A null phone clears the stored user, so the page opens logged out; the seed login above
        // has already done its work, so only the viewer changes.
        if (loginPhone == null) LesvinAppApplication.getApplication().setUsers(null);
        else TestSupport.login(loginPhone, "123456");
        activity = TestSupport.launch(ConsulationCommentActivity.class, new Intent()
                .putExtra("id", id).putExtra("comment", new Gson().fromJson(item, CommentItem.class)));
        // Returns the header view that shows the comment itself and holds its praise, edit and
        // delete controls.
        return activity.findViewById(R.id.realtve_my_comment);
    }

    /** The comment as the server lists it under the video, or null. */
    private static JsonObject stored(String video, String id) {
        // The listing is requested with an empty access_token, so it reads the video's comments
        // without a viewer, and ids are compared as strings.
        for (Object o : data("COMMENT_LIST", "access_token", "", "target_id", video).getAsJsonObject("comments").getAsJsonArray("list"))
            if (((JsonObject) o).get("id").getAsString().equals(id)) return (JsonObject) o;
        // Returning null lets tests assert that a deleted comment is gone from the listing.
        return null;
    }

    /**
     * Returns the first attached child that contains the text and has a praise counter; the
     * counter check skips list items such as the header showing tv_comment_count. A row that is
     * scrolled off or removed yields null.
     */
    private View row(String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the text also matches
            // inside a longer reply.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty() && list.getChildAt(i).findViewById(R.id.tv_text_praise) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Types into the one shared input and taps send; what the send does (a plain reply, a reply to
     * a row, or an edit of the header) depends on what was tapped before.
     */
    private void send(String text) {
        ((TextView) activity.findViewById(R.id.edit_text)).setText(text);
        activity.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void repliesReplyVoteAndDelete() {
        // The viewer is the other account, so the header comment and the 沙发 reply both belong to
        // someone else.
        View head = openDetail("6", "13800000001");
        TestSupport.waitFor(() -> row("沙发") != null);
        // The header item inside the list counts the single seeded reply.
        assertEquals("用户评论(1)条", text(activity.findViewById(R.id.recyclerView), R.id.tv_comment_count));

        send("楼主好");
        waitToast("评论成功");
        TestSupport.waitFor(() -> row("楼主好") != null);

        // Tapping a reply row makes the next send answer that row's author, whose nickname then
        // appears in tv_reply_name.
        row("沙发").performClick();
        send("回你一句");
        waitToast("评论成功");
        TestSupport.waitFor(() -> row("回你一句") != null);
        assertEquals("小紫", text(row("回你一句"), R.id.tv_reply_name));

        // Rows show their vote count in tv_text_praise and the header shows its count in
        // tv_prise_count.
        row("沙发").findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(row("沙发"), R.id.tv_text_praise).equals("1"));
        head.findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(head, R.id.tv_prise_count).equals("1"));

        View mine = row("楼主好");
        // Only the viewer's own reply offers delete; the seeded reply from the other account keeps
        // it hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, row("沙发").findViewById(R.id.tv_delete).getVisibility());
        mine.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitToast("删除成功");
        TestSupport.waitFor(() -> row("楼主好") == null);
        // Deleting one of the three replies leaves two on the server: 沙发 and 回你一句.
        assertEquals(2, data("reply_list", "access_token", "", "comment_id", commentId).getAsJsonArray("list").size());
        // The reply to 小紫 now sits in a row that showed a plain reply before.
        assertEquals(View.VISIBLE, row("回你一句").findViewById(R.id.tv_reply_name).getVisibility());
    }

    @Test
    public void secondDeleteConfirmedAfterTheFirstLandsRemovesItsOwnRow() {
        openDetail("10", "13800000001");
        TestSupport.waitFor(() -> row("沙发") != null);
        send("一楼");
        TestSupport.waitFor(() -> row("一楼") != null);
        send("二楼");
        TestSupport.waitFor(() -> row("二楼") != null);
        // The second delete dialog is opened after the first delete is confirmed but before its
        // reply removes the 一楼 row, and it is confirmed only after that row is gone.
        row("一楼").findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        row("二楼").findViewById(R.id.tv_delete).performClick();
        TestSupport.waitFor(() -> row("一楼") == null);
        // Clears the first delete's toast so that waitToast can be met only by the second delete.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitToast("删除成功");
        assertNull(row("二楼"));
        // Only the seeded 沙发 reply remains on the server.
        assertEquals(1, data("reply_list", "access_token", "", "comment_id", commentId).getAsJsonArray("list").size());
    }

    @Test
    public void ownHeaderCommentIsEditedThenDeleted() {
        // Logged in as the seed account, so the header comment belongs to the viewer and can be
        // edited and deleted.
        View head = openDetail("7", "13800000002");
        TestSupport.waitFor(() -> row("沙发") != null);
        // tv_update turns the shared input into an editor for the header, so the next send
        // replaces its content.
        head.findViewById(R.id.tv_update).performClick();
        send("改过的头条");
        waitToast("修改成功");
        assertEquals("改过的头条", text(head, R.id.tv_text_txt));
        assertEquals("改过的头条", stored("7", commentId).get("content").getAsString());

        head.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitToast("删除成功");
        // Deleting the header comment finishes the page, and the comment also drops out of the
        // server's listing.
        assertTrue(activity.isFinishing());
        assertNull(stored("7", commentId));
    }

    @Test
    public void secondVoteShowsTheServersRefusal() {
        View head = openDetail("8", "13800000001");
        TestSupport.waitFor(() -> row("沙发") != null);
        head.findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(head, R.id.tv_prise_count).equals("1"));
        // The second vote on the same header is refused by the server, and the refusal is shown as
        // a toast.
        head.findViewById(R.id.iv_praise).performClick();
        waitToast("您已经点过赞了");
        // Resets toasts so the row's refusal below cannot be satisfied by the header's refusal.
        ShadowToast.reset();
        row("沙发").findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(row("沙发"), R.id.tv_text_praise).equals("1"));
        row("沙发").findViewById(R.id.iv_praise).performClick();
        waitToast("您已经点过赞了");
    }

    @Test
    public void loggedOutVoteOpensLogin() {
        View head = openDetail("9", null);
        // With no user stored, voting starts LoginActivity.
        head.findViewById(R.id.iv_praise).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void loggedOutPullUpLoadsNothing() {
        openDetail("11", null);
        // Pulls up with no viewer; after 300 ms of idling, the seeded reply is still not among the
        // rows.
        TestSupport.pullUp(activity.findViewById(R.id.refreshLayout), true);
        TestSupport.idle(300);
        assertNull(row("沙发"));
    }
}
