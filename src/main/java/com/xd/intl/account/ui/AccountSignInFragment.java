/*
 * newInstance stores the entries in the arguments and the callback in a field. onViewCreated
 * builds an AccountSignInPresenterImpl with that callback, attaches itself and hands the presenter
 * the entries. The presenter calls showSignIn to lay out buttons, each of which sends its
 * LoginEntryType back to presenter.login, and calls dismissSignIn to close. Entries whose names
 * LoginEntriesHelper can't map are logged and skipped.
 */
package com.xd.intl.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xd.intl.account.base.AccountContract;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.impl.AccountSignInPresenterImpl;
import com.xd.intl.account.utils.LoginEntriesHelper;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.SafeDialogFragment;

/**
 * The sign-in dialog: one button per login entry of the config. The sign-in result goes to the
 * callback given to newInstance; a successful sign-in closes the dialog.
 */
public class AccountSignInFragment extends SafeDialogFragment
        implements AccountContract.AccountSignInView {
    public static final String TAG = "AccountSignInFragment";

    private static final String ARGUMENT_LOGIN_ENTRIES = "argument_login_entries";

    /**
     * A plain field, not in the arguments, like AccountSimpleContentDialog's callback.
     */
    private CallbackStub<XDGUser> mCallback;
    private AccountContract.AccountSignInPresenter mPresenter;
    private LinearLayout mEntriesLayout;

    public static AccountSignInFragment newInstance(CallbackStub<XDGUser> callback,
            String... loginEntries) {
        Bundle bundle = new Bundle();
        // Because they are in the arguments, the entries survive the fragment being recreated.
        bundle.putStringArray(ARGUMENT_LOGIN_ENTRIES, loginEntries);
        AccountSignInFragment fragment = new AccountSignInFragment();
        fragment.setArguments(bundle);
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is the list of buttons itself.
        mEntriesLayout = (LinearLayout) inflater.inflate(
                Res.getLayoutId(getActivity(), "tds_fragment_account_sign_in"), container, false);
        return mEntriesLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built only now, when mEntriesLayout exists, so showSignIn can fill it whenever the
        // presenter calls it.
        mPresenter = new AccountSignInPresenterImpl(getActivity(), mCallback);
        mPresenter.attachView(this);
        mPresenter.filterLoginEntries(getArguments().getStringArray(ARGUMENT_LOGIN_ENTRIES));
    }

    @Override
    public void onDestroyView() {
        // Detaches first, so the presenter no longer calls this view.
        mPresenter.unAttachView();
        super.onDestroyView();
    }

    @Override
    public void showSignIn(String... loginEntries) {
        Activity activity = getActivity();
        // Rebuilds from scratch on every call, so repeated calls don't duplicate buttons.
        mEntriesLayout.removeAllViews();
        for (String entry : loginEntries) {
            final LoginEntryType type;
            // An entry this SDK has no sign-in for gets no button.
            try {
                // Throws IllegalArgumentException for a name it can't map; logging and continuing
                // keeps the other buttons.
                type = LoginEntriesHelper.getLoginEntryTypeByName(entry);
            } catch (IllegalArgumentException e) {
                TDSLogger.e(e.getMessage());
                continue;
            }
            Button button = new Button(activity);
            // Guest has its own label; other types use the format with their display name, for
            // example "Google".
            button.setText(type == LoginEntryType.GUEST
                    ? Res.getStringValue(activity, "tds_sign_in_guest")
                    : Res.getStringValue(activity, "tds_sign_in_with_format", type.getName()));
            // type is final for each iteration, so each button logs in with its own entry.
            button.setOnClickListener(v -> mPresenter.login(type));
            mEntriesLayout.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void dismissSignIn() {
        // Called by the presenter; the detaching happens in onDestroyView, not here.
        dismiss();
    }
}
