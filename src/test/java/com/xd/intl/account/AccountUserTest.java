/*
 * Drives the account module end to end on a Robolectric activity: setUp signs a fresh Google user
 * in through the SDK's own login flow, answering the platform activity result and the privacy
 * dialog, and each test then acts through XDGAccount or the XDGLoginServiceImpl bridge. UI is
 * reached by fragment tag and view id, and every wait goes through TestSdk.await, which runs the
 * paused main Looper until a condition holds. Status events collect in statusChanges as
 * "code:message" strings, while the bridge's callbacks hand back JSON strings that the tests
 * compare or parse.
 */
package com.xd.intl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.impl.TDSGlobalAccountComponent;
import com.xd.intl.account.ui.AccountSafeFragment;
import com.xd.intl.account.ui.AccountSignInFragment;
import com.xd.intl.account.ui.AccountSimpleContentDialog;
import com.xd.intl.account.unitybridge.XDGLoginServiceImpl;
import com.xd.intl.common.R;
import com.xd.intl.common.TestSdk;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.ui.PrivacyDialogFragment;
import com.xd.intl.common.utils.CheckClickHelper;
import com.xd.intl.common.utils.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Logout, the user center, the status callback, getUser and syncTDSAccount, and the rules on a
 * signed-in user, against the backend stand-in; each test signs a new Google user in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountUserTest {
    private Activity activity;
    private FragmentManager fragments;
    /**
     * The bridge answers through String callbacks carrying JSON, so its results are checked as
     * text or parsed with Gson.
     */
    private final XDGLoginServiceImpl bridge = new XDGLoginServiceImpl();
    /**
     * Filled by the callback added at the end of setUp, one entry per event in arrival order;
     * tests compare whole lists, so an extra or reordered event fails them.
     */
    private final List<String> statusChanges = new ArrayList<>();
    /**
     * Set by setUp; its id is used for the backend's revokeTokens and for the expected user fields
     * and session token.
     */
    private XDGUser user;

    @Before
    public void setUp() throws Exception {
        activity = TestSdk.init();
        fragments = activity.getFragmentManager();
        // The static click time lives on across tests in the same JVM, so it is set back to 0
        // before this test's clicks.
        ReflectionHelpers.setStaticField(CheckClickHelper.class, "lastClickTime", 0L);
        AtomicReference<XDGUser> signedIn = new AtomicReference<>();
        // A Google login starts the platform sign-in activity for result; the callback fires only
        // after the backend answer and the privacy agreement below.
        XDGAccount.loginByType(LoginEntryType.GOOGLE, (u, e) -> signedIn.set(u));
        Intent google = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A random id_token makes each test a different Google account, so only Google is bound
        // when the user center first opens.
        shadowOf(activity).receiveResult(google, Activity.RESULT_OK,
                new Intent().putExtra("id_token", UUID.randomUUID().toString()));
        // The privacy dialog appears before the login callback, so the sign-in can't finish until
        // it is answered.
        TestSdk.await(() -> fragments.findFragmentByTag(PrivacyDialogFragment.TAG) != null);
        View privacy = ((DialogFragment) fragments.findFragmentByTag(PrivacyDialogFragment.TAG)).getView();
        // The three agreement views are ticked first and the confirm text is clicked last, after
        // every box is set.
        for (int box : new int[]{R.id.ll_service_term_agree_container, R.id.ll_privacy_policy_agree_container,
                R.id.extraRadioboxImageView, R.id.confirmAgreementTextView}) {
            privacy.findViewById(box).performClick();
        }
        TestSdk.await(() -> signedIn.get() != null);
        user = signedIn.get();
        // Added only once sign-in has finished, so events raised while signing in never reach the
        // list.
        XDGAccount.addUserStatusChangeCallback((code, message) -> statusChanges.add(code + ":" + message));
    }

    @Test
    public void logoutClearsTheTokenAndReportsToTheStatusCallback() {
        AtomicReference<String> json = new AtomicReference<>();
        bridge.addUserStatusChangeCallback(json::set);
        // Logout finishes without running the Looper: the token, the bridge JSON and the toast are
        // all checked straight after the call.
        bridge.logout();
        assertNull(GlobalUserStore.INSTANCE.getAccessToken());
        assertEquals("{\"code\":36865,\"message\":\"\"}", json.get());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());

        // Signed out, the user center closes at once and the game goes on.
        XDGAccount.openUserCenter();
        // An already-true condition makes await idle the Looper once, enough for any posted
        // fragment transaction to run.
        TestSdk.await(() -> true);
        assertNull(fragments.findFragmentByTag(AccountSafeFragment.TAG));
    }

    @Test
    public void aStoredTokenTheServerRejectsIsClearedAndSignInShown() {
        // The server now rejects this user's tokens, while the token stays stored on the device.
        TestSdk.backend.revokeTokens(user.getId());
        AtomicReference<XDGUser> again = new AtomicReference<>();
        // With a stored token, login checks it against the server; the rejection clears it and
        // shows the sign-in page, and the callback is never called, so again stays null.
        XDGAccount.login((u, e) -> again.set(u));
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSignInFragment.TAG) != null);
        assertNull(GlobalUserStore.INSTANCE.getAccessToken());
        assertEquals(Arrays.asList("36865:"), statusChanges);
        assertEquals("invalid access token", ShadowToast.getTextOfLatestToast());
        assertNull(again.get());
    }

    @Test
    public void userCenterBindsAndUnbindsOtherPlatforms() {
        ViewGroup rows = openUserCenter();
        // Rows follow platform order; Google, the login platform, is row 0 and is the only bound
        // one.
        assertEquals(Arrays.asList("解绑 Google", "绑定 Facebook", "绑定 Twitter"), texts(rows));

        // Row 1 is Facebook; while it is unbound, clicking it starts the Facebook login activity.
        rows.getChildAt(1).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("access_token", UUID.randomUUID().toString()).putExtra("user_id", "fb"));
        // The row text flips once the bind answer is handled, so the same index now unbinds.
        TestSdk.await(() -> texts(rows).contains("解绑 Facebook"));
        // getUserInfo gives an Rx observable; toBlocking().single() waits for its one value, and
        // the bound list keeps binding order.
        assertEquals(Arrays.asList("Google", "Facebook"),
                TDSGlobalAccountComponent.INSTANCE.getUserInfo().toBlocking().single().getBoundAccounts());

        // Unbinding is not immediate: the click opens a confirmation dialog first.
        rows.getChildAt(1).performClick();
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSimpleContentDialog.TAG) != null);
        View confirm = ((DialogFragment) fragments.findFragmentByTag(AccountSimpleContentDialog.TAG)).getView()
                .findViewById(R.id.tv_alert_right);
        // The button row shows whole inside the dialog's fixed size.
        Rect shown = new Rect();
        // getGlobalVisibleRect clips to what is actually shown, so a height of exactly 40dp means
        // no part of the button is cut off.
        confirm.getGlobalVisibleRect(shown);
        assertEquals(Res.dip2px(activity, 40), shown.height());
        confirm.performClick();
        TestSdk.await(() -> texts(rows).contains("绑定 Facebook"));
        assertEquals(Arrays.asList("Google"),
                TDSGlobalAccountComponent.INSTANCE.getUserInfo().toBlocking().single().getBoundAccounts());
        // Bind then unbind, each entry carrying the platform name as its message.
        assertEquals(Arrays.asList("4097:FACEBOOK", "4098:FACEBOOK"), statusChanges);
        // Unbinding a platform other than the login one leaves the session in place.
        assertNotNull(GlobalUserStore.INSTANCE.getAccessToken());
    }

    @Test
    public void unbindingTheLoginPlatformLogsOut() {
        // The user center closes on its own after the login platform is unbound.
        unbindTheLoginPlatform();
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSafeFragment.TAG) == null);
        assertNull(GlobalUserStore.INSTANCE.getAccessToken());
        // The unbind event comes first, then the logout entry with its empty message.
        assertEquals(Arrays.asList("4098:GOOGLE", "36865:"), statusChanges);
    }

    @Test
    public void leavingTheUserCenterBeforeTheUnbindAnswersStillLogsOut() {
        // The helper only clicks confirm; the Looper has not run, so the unbind answer is still
        // pending.
        unbindTheLoginPlatform();
        ((DialogFragment) fragments.findFragmentByTag(AccountSafeFragment.TAG)).dismissAllowingStateLoss();
        // Makes the dismissal take effect now, before await lets the unbind answer arrive, so the
        // answer reaches a closed user center.
        fragments.executePendingTransactions();
        TestSdk.await(() -> statusChanges.contains("36865:"));
        assertNull(GlobalUserStore.INSTANCE.getAccessToken());
    }

    @Test
    public void getUserHandsTheUserAndItsTokenToTheBridge() {
        AtomicReference<String> json = new AtomicReference<>();
        bridge.getUser(json::set);
        TestSdk.await(() -> json.get() != null);
        // The answer holds either an "error" member or a "user" object.
        JsonObject answer = JsonParser.parseString(json.get()).getAsJsonObject();
        assertFalse(answer.has("error"));
        JsonObject bridged = answer.getAsJsonObject("user");
        assertEquals(user.getId(), bridged.get("userId").getAsString());
        assertEquals("Player " + user.getId(), bridged.get("name").getAsString());
        assertEquals("Google", bridged.get("loginType").getAsString());
        // boundAccounts is a JSON array, so it is compared in its serialised form.
        assertEquals("[\"Google\"]", bridged.get("boundAccounts").toString());
        XDGAccessToken stored = GlobalUserStore.INSTANCE.getAccessToken();
        JsonObject token = bridged.getAsJsonObject("token");
        assertEquals(stored.getKid(), token.get("kid").getAsString());
        // The bridge puts the kid in accessToken as well, so both fields equal the stored kid.
        assertEquals(stored.getKid(), token.get("accessToken").getAsString());
        assertEquals(stored.getMacKey(), token.get("macKey").getAsString());
        assertEquals("mac", token.get("tokenType").getAsString());
        assertEquals("hmac-sha-1", token.get("macAlgorithm").getAsString());
    }

    @Test
    public void syncTDSAccountHandsTheSessionTokenToTheBridge() {
        AtomicReference<String> json = new AtomicReference<>();
        bridge.syncTDSAccount(json::set);
        TestSdk.await(() -> json.get() != null);
        // Only the prefix is fixed; the rest of the token differs from call to call.
        assertTrue(JsonParser.parseString(json.get()).getAsJsonObject().get("sessionToken").getAsString()
                .startsWith("tds-session-" + user.getId() + "-"));
    }

    /** Opens the user center and returns its platform rows once they are listed. */
    private ViewGroup openUserCenter() {
        XDGAccount.openUserCenter();
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSafeFragment.TAG) != null);
        // The list is filled only after the user's info loads, hence the second wait below, so
        // callers can index rows.
        ViewGroup rows = ((DialogFragment) fragments.findFragmentByTag(AccountSafeFragment.TAG)).getView()
                .findViewById(R.id.ll_account_bind_list);
        TestSdk.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    /** Opens the user center and confirms unbinding its first row, the platform signed in with. */
    private void unbindTheLoginPlatform() {
        openUserCenter().getChildAt(0).performClick();
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSimpleContentDialog.TAG) != null);
        ((DialogFragment) fragments.findFragmentByTag(AccountSimpleContentDialog.TAG)).getView()
                .findViewById(R.id.tv_alert_right).performClick();
    }

    private static List<String> texts(ViewGroup rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row must be a TextView, or the cast throws ClassCastException.
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
