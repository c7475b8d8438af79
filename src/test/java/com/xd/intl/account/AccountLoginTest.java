/*
 * Robolectric tests that drive the account login from both entry points: XDGAccount with a user
 * callback, and the bridge with a JSON string callback. They click through the sign-in and privacy
 * dialogs and feed results to the platform screens through answer(). They cover the first sign-in
 * through the dialog, a later login with the stored token, each platform's cancel and success, and
 * the default type that only uses a stored token. Each step waits on fragments, toasts or
 * callbacks through TestSdk.await, because the SDK answers asynchronously.
 */
package com.xd.intl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.ui.AccountSignInFragment;
import com.xd.intl.account.ui.third.TwitterAuthActivity;
import com.xd.intl.account.unitybridge.XDGLoginServiceImpl;
import com.xd.intl.common.R;
import com.xd.intl.common.TestSdk;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.ui.PrivacyDialogFragment;
import com.xd.intl.common.utils.CheckClickHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * login and loginByType through XDGAccount and the bridge, against the backend stand-in; each
 * test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Activity activity;
    private FragmentManager fragments;
    /**
     * Bridge entry point; its callbacks receive JSON holding either a user or an error object.
     */
    private final XDGLoginServiceImpl bridge = new XDGLoginServiceImpl();

    @Before
    public void setUp() throws Exception {
        activity = TestSdk.init();
        fragments = activity.getFragmentManager();
        // Needed before each test because the default-type test expects no stored token on its
        // first call.
        XDGAccount.logout();
        // Logins less than 500 ms apart count as a double tap.
        ReflectionHelpers.setStaticField(CheckClickHelper.class, "lastClickTime", 0L);
    }

    @Test
    public void loginSignsInThroughTheDialogOnceThenWithTheStoredToken() {
        AtomicReference<XDGUser> first = new AtomicReference<>();
        XDGAccount.login((user, error) -> first.set(user));
        // The dialog is added asynchronously, so the test waits for its tag before reading its
        // view.
        TestSdk.await(() -> fragments.findFragmentByTag(AccountSignInFragment.TAG) != null);
        ViewGroup entries = (ViewGroup) ((DialogFragment) fragments.findFragmentByTag(AccountSignInFragment.TAG)).getView();
        List<String> buttons = new ArrayList<>();
        // Reads every child as a button label in display order, so the assertion also checks the
        // order.
        for (int i = 0; i < entries.getChildCount(); i++) {
            buttons.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        // The config lists Apple last; it is left out.
        assertEquals(Arrays.asList("游客登录", "使用 Google 登录", "使用 Facebook 登录", "使用 Twitter 登录"), buttons);

        // Index 1 is the Google entry in the list asserted just above.
        entries.getChildAt(1).performClick();
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", UUID.randomUUID().toString()));
        TestSdk.await(() -> fragments.findFragmentByTag(PrivacyDialogFragment.TAG) != null);
        // The login callback must not fire while the privacy dialog is still waiting for consent.
        assertNull(first.get());
        View privacy = ((DialogFragment) fragments.findFragmentByTag(PrivacyDialogFragment.TAG)).getView();
        assertEquals("我已阅读并同意以上隐私政策",
                ((TextView) privacy.findViewById(R.id.privacyPolicyArgreementTextView)).getText().toString());
        agreePrivacy();
        TestSdk.await(() -> first.get() != null);
        assertEquals(LoginEntryType.GOOGLE.getType(), first.get().getLoginType());
        // A successful login removes the sign-in dialog.
        assertNull(fragments.findFragmentByTag(AccountSignInFragment.TAG));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        AtomicReference<XDGUser> again = new AtomicReference<>();
        // Second login: there is no answer() call and no privacy step, so it must finish with the
        // stored token alone, and the matching user id proves it.
        XDGAccount.login((user, error) -> again.set(user));
        TestSdk.await(() -> again.get() != null);
        assertEquals(first.get().getId(), again.get().getId());
        assertEquals(LoginEntryType.GOOGLE.getType(), again.get().getLoginType());
        assertNull(fragments.findFragmentByTag(AccountSignInFragment.TAG));
        assertNull(fragments.findFragmentByTag(PrivacyDialogFragment.TAG));
    }

    @Test
    public void loginByTypeEndsWithWhatThePlatformHandsBack() {
        String token = UUID.randomUUID().toString();
        // The arrays are aligned by index; the guest entry has no platform answer, so it skips
        // both the cancel round and answer().
        Intent[] answers = {
                null,
                new Intent().putExtra("id_token", token),
                new Intent().putExtra("access_token", token).putExtra("user_id", "fb-" + token),
                new Intent().putExtra("token", token).putExtra("secret", "tw-secret")};
        String[] types = {"Guest", "Google", "Facebook", "Twitter"};
        // Twitter Kit has no cancel: a cancelled authorization fails.
        String[] cancelToasts = {null, "授权已取消", "授权已取消", "授权失败"};
        AtomicReference<String> json = new AtomicReference<>();
        for (int i = 0; i < types.length; i++) {
            if (answers[i] != null) {
                // Counted before the call so that the wait below sees the toast caused by this
                // cancel and not an older one.
                int toasts = ShadowToast.shownToastCount();
                bridge.loginByType(types[i].toLowerCase(), json::set);
                answer(Activity.RESULT_CANCELED, null);
                TestSdk.await(() -> ShadowToast.shownToastCount() > toasts);
                assertEquals(cancelToasts[i], ShadowToast.getTextOfLatestToast());
                // and the sign-in's loading is down
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                // A cancel must never reach the bridge callback.
                assertNull(json.get());
                // Reset because the real login below follows within 500 ms.
                ReflectionHelpers.setStaticField(CheckClickHelper.class, "lastClickTime", 0L);
            }
            // The bridge is called with lower-case names, while the returned loginType is compared
            // against the capitalized form.
            bridge.loginByType(types[i].toLowerCase(), json::set);
            if (answers[i] != null) {
                answer(Activity.RESULT_OK, answers[i]);
            }
            // Each is a new user of the stand-in (the guest once per install).
            agreePrivacy();
            TestSdk.await(() -> json.get() != null);
            // getAndSet(null) clears the holder so the next iteration's await waits for a new
            // answer.
            assertEquals(types[i], JsonParser.parseString(json.getAndSet(null)).getAsJsonObject()
                    .getAsJsonObject("user").get("loginType").getAsString());
            ReflectionHelpers.setStaticField(CheckClickHelper.class, "lastClickTime", 0L);
        }
    }

    @Test
    public void defaultSignsInWithTheStoredTokenOnlyElseGives9999() {
        AtomicReference<String> json = new AtomicReference<>();
        // With no stored token the answer arrives within the call, since json is read right after
        // it without waiting.
        bridge.loginByType("default", json::set);
        JsonObject answer = JsonParser.parseString(json.get()).getAsJsonObject();
        assertFalse(answer.has("user"));
        assertEquals(9999, answer.getAsJsonObject("error").get("code").getAsInt());

        AtomicReference<XDGUser> user = new AtomicReference<>();
        // Logs in through Facebook via XDGAccount so that a token is stored for the next default
        // call.
        XDGAccount.loginByType(LoginEntryType.FACEBOOK, (u, e) -> user.set(u));
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", UUID.randomUUID().toString()));
        agreePrivacy();
        TestSdk.await(() -> user.get() != null);
        json.set(null);
        bridge.loginByType("default", json::set);
        TestSdk.await(() -> json.get() != null);
        assertEquals(user.get().getId(), JsonParser.parseString(json.get()).getAsJsonObject()
                .getAsJsonObject("user").get("userId").getAsString());
        // The default type never opens the sign-in dialog.
        assertNull(fragments.findFragmentByTag(AccountSignInFragment.TAG));

        // A stored token the server refuses ends in the server's error.
        TestSdk.backend.revokeTokens(user.get().getId());
        json.set(null);
        bridge.loginByType("default", json::set);
        TestSdk.await(() -> json.get() != null);
        assertEquals(401, JsonParser.parseString(json.get()).getAsJsonObject()
                .getAsJsonObject("error").get("code").getAsInt());

        // So does one whose user has not agreed to the privacy terms.
        ReflectionHelpers.setStaticField(CheckClickHelper.class, "lastClickTime", 0L);
        // This login is left at the privacy dialog without consent, and its callback is ignored.
        XDGAccount.loginByType(LoginEntryType.GOOGLE, (u, e) -> { });
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", UUID.randomUUID().toString()));
        TestSdk.await(() -> fragments.findFragmentByTag(PrivacyDialogFragment.TAG) != null);
        json.set(null);
        bridge.loginByType("default", json::set);
        TestSdk.await(() -> json.get() != null);
        assertEquals(9999, JsonParser.parseString(json.get()).getAsJsonObject()
                .getAsJsonObject("error").get("code").getAsInt());
    }

    /**
     * Hands the result back to the sign-in screen the platform stand-in opened (Twitter's is opened
     * by TwitterAuthActivity, which the SDK starts).
     */
    private void answer(int resultCode, Intent data) {
        // Peeks without removing, then takes the intent, so a later answer() waits for a new
        // start.
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A started intent without a component means the platform screen was opened straight from
        // the test activity; one with a component is built as TwitterAuthActivity and set up, so
        // that activity starts its own screen for a result.
        Activity host = started.getComponent() == null ? activity
                : Robolectric.buildActivity(TwitterAuthActivity.class, started).setup().get();
        Intent shown = shadowOf(host).getNextStartedActivityForResult().intent;
        // Delivers the result as that screen's answer, which runs the host's onActivityResult.
        shadowOf(host).receiveResult(shown, resultCode, data);
        // Clears leftover starts so that the next peek in a later answer() only sees new ones.
        shadowOf(host).clearNextStartedActivities();
    }

    /** Ticks the privacy dialog's boxes and confirms; region US also asks for the adult box. */
    private void agreePrivacy() {
        TestSdk.await(() -> fragments.findFragmentByTag(PrivacyDialogFragment.TAG) != null);
        View dialog = ((DialogFragment) fragments.findFragmentByTag(PrivacyDialogFragment.TAG)).getView();
        View confirm = dialog.findViewById(R.id.confirmAgreementTextView);
        dialog.findViewById(R.id.ll_service_term_agree_container).performClick();
        dialog.findViewById(R.id.ll_privacy_policy_agree_container).performClick();
        // The two agreement rows alone must leave confirm disabled; only the extra box enables it.
        assertFalse(confirm.isEnabled());
        dialog.findViewById(R.id.extraRadioboxImageView).performClick();
        assertTrue(confirm.isEnabled());
        // Confirming resumes the pending login, which is what the callers wait for afterwards.
        confirm.performClick();
    }
}
