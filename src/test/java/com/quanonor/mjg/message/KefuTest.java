/*
 * Opens the service centre from the floating drag button and checks its server-provided FAQ, the
 * click counter kept in MMKV, the online chat's permission request and user data, and the feedback
 * form's validation sequence. openCentre starts the main page and touches the drag button at a
 * fixed point, then waits for KefuCenterFragment. Feedback is checked both through the toasts and
 * through the server store's feedbacks list.
 */
package com.quanonor.mjg.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.bean.user.UserInfo;
import com.quanonor.mjg.model.UserInfoUtil;
import com.quanonor.mjg.ui.fragment.account.LoginFragment;
import com.quanonor.mjg.ui.fragment.elses.FeedbackFragment;
import com.quanonor.mjg.ui.fragment.kefu.KefuCenterFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** I4 service centre (and N2 its click counter), I5 online chat, I6 feedback. */
public class KefuTest extends MessageTestBase {

    private MainActivity openCentre() {
        MainActivity activity = start();
        View drag = waitFor("the floating service button", () -> view(activity, "dragView"));
        // The touch x is the button's width minus half of 50 dp in pixels. With density 2, side is
        // 100 px and x is width − 50. The y point is three quarters of the height.
        float side = 50 * activity.getResources().getDisplayMetrics().density;
        touch(drag, drag.getWidth() - side / 2, drag.getHeight() * 3 / 4f);
        waitFor("the service centre", () -> shown(activity, KefuCenterFragment.class));
        return activity;
    }

    @Test
    public void floatingButtonOpensTheCentreWithTheServersFaq() {
        MainActivity activity = openCentre();
        waitFor("the service e-mail", () -> text(activity, "Service e-mail: support@gamebox.example"));
        waitFor("a question", () -> text(activity, "How do I get my rebate?"));
        assertNotNull(text(activity, "I forgot my password"));
        // One open of the centre leaves the counter key statistical_18_1 at 18_1_1.
        assertEquals("18_1_1", MMKV.defaultMMKV().decodeString("statistical_18_1", ""));
    }

    @Test
    public void onlineChatAsksForCameraAndStorageAndCarriesTheUser() {
        MainActivity activity = openCentre();
        logIn("player01");
        tap(activity, "btnKefuOnline");
        // The last permission request must include CAMERA.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // Builds the UserInfo from the store's own JSON for player01, as the server sends it.
        UserInfo user = new Gson().fromJson(server.store().userInfo(server.store().users.get("player01")), UserInfo.class);
        String data = UserInfoUtil.userInfoData(user).toString();
        assertTrue(data.contains("\"real_name\"") && data.contains("player01") && data.contains("\"68\""));
        // With no user, the data carries a fixed not-logged-in marker instead.
        assertTrue(UserInfoUtil.userInfoData(null).toString().contains("未登录"));
    }

    @Test
    public void feedbackNeedsLoginATypeFifteenCharactersAndAContactForComplaints() {
        MainActivity activity = openCentre();
        // While logged out, feedback leads to the log-in page first.
        tap(activity, "btnKefuFeedback");
        waitFor("the log-in page", () -> shown(activity, LoginFragment.class));
        activity.onBackPressed();
        logIn("player01");
        tap(activity, "btnKefuFeedback");
        waitFor("the feedback page", () -> shown(activity, FeedbackFragment.class));
        waitFor("the count of opinions", () -> text(activity, "→ 16 suggestions received so far"));

        // Checks run in order (type, then length, then contact), and each failure shows its own
        // toast.
        tap(activity, "tv_submit");
        assertEquals("Please choose a feedback type", ShadowToast.getTextOfLatestToast());
        tap(activity, "rb_2");
        ((EditText) view(activity, "et_app_opinion")).setText("Too short.");
        tap(activity, "tv_submit");
        assertEquals("Please write a little more", ShadowToast.getTextOfLatestToast());
        ((EditText) view(activity, "et_app_opinion")).setText("The download centre should show the speed.");
        tap(activity, "tv_submit");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server until every check passes.
        assertTrue(server.store().feedbacks.isEmpty());

        ((EditText) view(activity, "tv_input_qq")).setText("me@mail.example");
        tap(activity, "tv_submit");
        // A successful send raises the shown count from 16 to 17.
        waitFor("the new count", () -> text(activity, "→ 17 suggestions received so far"));
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        // Choosing rb_2 is sent as cate_id 5, and the contact field's text is sent as contact.
        assertEquals("5", server.store().feedbacks.get(0).get("cate_id").getAsString());
        assertEquals("me@mail.example", server.store().feedbacks.get(0).get("contact").getAsString());
    }
}
