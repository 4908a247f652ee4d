/*
 * Robolectric tests for the comment popup in PlayHomeActivity. openComments stores a single
 * HomeVideo locally, launches the player on it, taps the message icon and finds the
 * PlaceholderFragment three fragment levels down; the tests then work on that fragment's popup
 * content view. Cases cover posting, editing, replying to, voting on and deleting one's own
 * comment, voting and replying in list rows, the field names sent when the list is reloaded, and
 * being sent to LoginActivity when logged out or when the login has expired. The activity and
 * player fields are filled by openComments, so every test calls it before using them.
 */
package com.solnetec.doulong.main;

import static com.solnetec.doulong.TestSupport.text;
import static com.solnetec.doulong.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnetec.doulong.LesvinAppApplication;
import com.solnetec.doulong.R;
import com.solnetec.doulong.TestSupport;
import com.solnetec.doulong.center.ConsulationCommentActivity;
import com.solnetec.doulong.center.LoginActivity;
import com.solnetec.doulong.model.DLUser;
import com.solnetec.doulong.model.HomeVideo;
import com.solnetec.doulong.utils.MassageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

/** Job 9: the comment popup of a video (message icon in the player). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CommentJobTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    private PlayHomeActivity activity;
    private PlaceholderFragment player;

    /** Opens the player on one video, as a grid does, taps the message icon and waits for the list. */
    private View openComments(String videoId) {
        ArrayList<HomeVideo> list = new ArrayList<>();
        // videoId is spliced into the JSON text unescaped, so it must not contain a quote.
        list.add(new Gson().fromJson("{video_id:'" + videoId + "',member_id:'1',title:'t',up_num:'0',up_status:'0',and_play_link:'v.mp4'}", HomeVideo.class));
        // Saved under "doulongData" before the launch below, so the single video is stored when
        // the player starts.
        MassageUtils.saveDataToLocate(RuntimeEnvironment.getApplication(), "doulongData", list);
        activity = TestSupport.launch(PlayHomeActivity.class, new Intent().putExtra("pos", "0").putExtra("page", "1")
                .putExtra("countSize", "1").putExtra("requestType", "2").putExtra("menberId", "1"));
        activity.findViewById(R.id.iv_image_message).performClick();
        // Looks through the activity's fragments, their children and their grandchildren, keeping
        // the last PlaceholderFragment found at the third level.
        for (Fragment a : activity.getSupportFragmentManager().getFragments())
            for (Fragment b : a.getChildFragmentManager().getFragments())
                for (Fragment c : b.getChildFragmentManager().getFragments())
                    if (c instanceof PlaceholderFragment) player = (PlaceholderFragment) c;
        return player.rolepoppWindowProp.getContentView();
    }

    private static View loaded(View popup) {
        // Loading counts as finished once show_pressbar is GONE.
        TestSupport.waitFor(() -> popup.findViewById(R.id.show_pressbar).getVisibility() == View.GONE);
        return popup;
    }

    /**
     * The same send posts, edits or replies, depending on which button was tapped before it.
     */
    private static void send(View popup, String text) {
        ((TextView) popup.findViewById(R.id.edit_text)).setText(text);
        popup.findViewById(R.id.tv_send).performClick();
    }

    /** The views showing this text inside parent. */
    private static ArrayList<View> withText(View parent, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every match under parent in traversal order; callers take the first.
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void postEditReplyVoteAndDeleteOwnComment() {
        TestSupport.login("13800000003", "123456");
        // Closed with its X and opened again, the popup shows what is typed and sends it.
        loaded(openComments("5")).findViewById(R.id.iv_image_close).performClick();
        activity.findViewById(R.id.iv_image_message).performClick();
        // The player found by openComments is reused, because the popup belongs to the same
        // fragment.
        View popup = loaded(player.rolepoppWindowProp.getContentView());
        assertEquals("用户评论(0)条", text(popup, R.id.tv_comment_count));
        // This view is kept for the whole test, and later waits read its child views again.
        View mine = popup.findViewById(R.id.realtve_my_comment);

        send(popup, "新评论");
        waitToast("评论成功");
        TestSupport.waitFor(() -> mine.getVisibility() == View.VISIBLE && text(mine, R.id.tv_text_txt).equals("新评论"));
        assertEquals("用户评论(1)条", text(popup, R.id.tv_comment_count));

        // After tv_update the next send edits the comment, which is why success shows up as the
        // edit toast.
        mine.findViewById(R.id.tv_update).performClick();
        send(popup, "改过的评论");
        waitToast("修改成功");
        TestSupport.waitFor(() -> text(mine, R.id.tv_text_txt).equals("改过的评论"));

        // After tv_reply the send adds a reply, which shows up as the reply count on the same row.
        mine.findViewById(R.id.tv_reply).performClick();
        send(popup, "补充一句");
        waitToast("回复成功");
        TestSupport.waitFor(() -> text(mine, R.id.tv_count).equals("共1条回复 >"));

        mine.findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(mine, R.id.tv_prise_count).equals("1"));
        // A second tap on praise gets the already-voted toast.
        mine.findViewById(R.id.iv_praise).performClick();
        waitToast("您已经点过赞了");

        mine.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation in a dialog; btn_submit confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitToast("删除成功");
        TestSupport.waitFor(() -> mine.getVisibility() == View.GONE && text(popup, R.id.tv_comment_count).equals("用户评论(0)条"));
    }

    @Test
    public void voteAndReplyInTheListRows() {
        TestSupport.login("13800000001", "123456");
        View popup = loaded(openComments("1"));
        // The row is two parents above the view showing the comment text.
        View row = (View) withText(popup, "学到了").get(0).getParent().getParent();
        row.findViewById(R.id.iv_praise).performClick();
        TestSupport.waitFor(() -> text(row, R.id.tv_prise_count).equals("1"));
        row.findViewById(R.id.iv_praise).performClick();
        waitToast("您已经点过赞了");

        ((View) withText(popup, "期待下一支").get(0).getParent().getParent()).performClick();
        send(popup, "回复楼中楼");
        // The send after tapping the row is confirmed by this toast, and then by that row's reply
        // link reading 3 replies.
        waitToast("修改成功");
        TestSupport.waitFor(() -> !withText(popup, "共3条回复 >").isEmpty());
        // The reply-count link opens ConsulationCommentActivity with the comment id "1".
        withText(popup, "共3条回复 >").get(0).performClick();
        Intent detail = TestSupport.started(activity);
        assertEquals(ConsulationCommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void reopenedListAsksWithEachFieldOnce() {
        LesvinAppApplication.getApplication().setUsers(null);
        // The first load goes through the original client; the popup is closed before the client
        // is swapped.
        loaded(openComments("1")).findViewById(R.id.iv_image_close).performClick();
        final List<String> sent = new CopyOnWriteArrayList<>();
        // Records the form field names of every request made from here on; a CopyOnWriteArrayList
        // is used because the interceptor may run on an OkHttp thread while the test reads the
        // list.
        player.client = player.client.newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            for (int i = 0; i < form.size(); i++) sent.add(form.name(i));
            return chain.proceed(chain.request());
        }).build();
        activity.findViewById(R.id.iv_image_message).performClick();
        loaded(player.rolepoppWindowProp.getContentView());
        // Sorting ignores field order, and the exact match also rules out a repeated field or a
        // second request.
        Collections.sort(sent);
        assertEquals(Arrays.asList("access_token", "order_by", "page", "page_size", "target_id"), sent);
    }

    @Test
    public void loggedOutSendOpensLogin() {
        LesvinAppApplication.getApplication().setUsers(null);
        View popup = loaded(openComments("1"));
        // With no user, the send starts LoginActivity at once, with no wait.
        send(popup, "未登录");
        assertEquals(LoginActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());
    }

    @Test
    public void expiredLoginLogsOutAndOpensLogin() {
        // A user whose tokens the server rejects; loading the list should log them out and open
        // LoginActivity.
        DLUser stale = new Gson().fromJson("{member_id:1,token:'gone',access_token:'gone'}", DLUser.class);
        LesvinAppApplication.getApplication().setUsers(stale);
        openComments("1");
        TestSupport.waitFor(() -> TestSupport.started(activity) != null);
        assertEquals(LoginActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());
        assertNull(LesvinAppApplication.getApplication().getUsers());
    }
}
