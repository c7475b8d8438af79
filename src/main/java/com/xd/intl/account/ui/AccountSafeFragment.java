/*
 * On activity creation it builds an AccountSafePresenterImpl, attaches itself and loads. The
 * presenter then calls back through the AccountSafeView methods to fill the header, build bind
 * rows, update one row, show errors or toasts, or dismiss. Rows are Buttons built from the
 * AccountBindBean copies kept in mBindBeans, so a single-row update rebuilds the whole list.
 * Clicks go back to the presenter, after an AccountSimpleContentDialog confirmation for unbind and
 * delete.
 */
package com.xd.intl.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.intl.account.base.AccountContract;
import com.xd.intl.account.bean.AccountBindBean;
import com.xd.intl.account.impl.AccountSafePresenterImpl;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.widget.AbstractAlertDialog;
import com.xd.intl.common.widget.SafeDialogFragment;
import com.xd.intl.common.widget.TDSToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user center: the current login type and user id, a row per bindable platform and, for a
 * guest when the config allows it, deleting the account. Unbinding and deleting are confirmed
 * with an AccountSimpleContentDialog first.
 */
public class AccountSafeFragment extends SafeDialogFragment
        implements AccountContract.AccountSafeView {
    public static final String TAG = "AccountSafeFragment";

    /**
     * Created in onActivityCreated, after onCreateView; the listeners set in onCreateView use it
     * only when clicked.
     */
    private AccountContract.AccountSafePresenter mPresenter;
    private TextView mLoginTypeTextView;
    private TextView mUserIdTextView;
    private LinearLayout mBindListLayout;
    private Button mDeleteButton;
    /**
     * The rows' beans in display order, replaced by a copy on every showBindAccount.
     */
    private List<AccountBindBean> mBindBeans = new ArrayList<>();

    public static AccountSafeFragment newInstance() {
        return new AccountSafeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The layout, views and strings are looked up by resource name through Res.
        View view = inflater.inflate(Res.getLayoutId(activity, "tds_fragment_account_safe"),
                container, false);
        mLoginTypeTextView = view.findViewById(Res.getViewId(activity, "tv_account_login_type"));
        mUserIdTextView = view.findViewById(Res.getViewId(activity, "tv_account_user_id"));
        mBindListLayout = view.findViewById(Res.getViewId(activity, "ll_account_bind_list"));
        mDeleteButton = view.findViewById(Res.getViewId(activity, "btn_account_delete"));
        mDeleteButton.setText(Res.getStringValue(activity, "tds_delete_account"));
        // Deleting always asks first, and the presenter is called only on confirm.
        mDeleteButton.setOnClickListener(v -> confirm(
                Res.getStringValue(getActivity(), "tds_delete_account"),
                Res.getStringValue(getActivity(), "tds_delete_account_content"),
                () -> mPresenter.deleteAccount()));
        return view;
    }

    /**
     * Loads once the dialog holds the view, so a load that finds nobody signed in may dismiss it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = new AccountSafePresenterImpl(getActivity());
        mPresenter.attachView(this);
        mPresenter.load();
    }

    @Override
    public void onDestroyView() {
        // Detaches before the view goes, so the presenter stops calling this view once its widgets
        // are gone.
        mPresenter.unAttachView();
        super.onDestroyView();
    }

    @Override
    public void showCurrentAccountInfo(String loginTypeName, String userId, boolean canDeleteAccount) {
        // The format strings fill in the type name and the user id.
        mLoginTypeTextView.setText(Res.getStringValue(getActivity(), "tds_account_login_type_format", loginTypeName));
        mUserIdTextView.setText(Res.getStringValue(getActivity(), "tds_account_user_id_format", userId));
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        mDeleteButton.setVisibility(canDeleteAccount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBindAccount(List<AccountBindBean> accountBindBeans) {
        // Copies the list, so later changes to the caller's list don't alter the rows' beans;
        // updateBindAccountStatus passes mBindBeans itself, which works because the copy is taken
        // before the loop.
        mBindBeans = new ArrayList<>(accountBindBeans);
        mBindListLayout.removeAllViews();
        for (AccountBindBean bean : mBindBeans) {
            mBindListLayout.addView(createBindRow(bean));
        }
    }

    /**
     * The bean given replaces the row of the same platform.
     */
    @Override
    public void updateBindAccountStatus(AccountBindBean accountBindBean) {
        // Every entry of the same type is replaced; with no match the list is kept and still
        // rebuilt.
        for (int i = 0; i < mBindBeans.size(); i++) {
            if (mBindBeans.get(i).getLoginEntryType() == accountBindBean.getLoginEntryType()) {
                mBindBeans.set(i, accountBindBean);
            }
        }
        showBindAccount(mBindBeans);
    }

    @Override
    public void showError(String message) {
        // The error text takes the place of the rows; mBindBeans is kept, so a later update
        // rebuilds the rows.
        mBindListLayout.removeAllViews();
        TextView errorTextView = new TextView(getActivity());
        errorTextView.setText(message);
        mBindListLayout.addView(errorTextView);
    }

    @Override
    public void showToast(String message) {
        TDSToastManager.instance().showShortMessage(getActivity(), message);
    }

    @Override
    public void returnSignIn() {
        // Only closes this dialog; nothing else is called here.
        dismiss();
    }

    /**
     * A bound platform offers unbinding when its config has canUnbind, an unbound one binding when
     * it has canBind; otherwise the row only shows the state.
     */
    private View createBindRow(final AccountBindBean bean) {
        Activity activity = getActivity();
        String name = bean.getLoginEntryType().getName();
        TDSConfig.BindEntriesConfig config = bean.getAccountBindConfig();
        // For example, a bound platform with canUnBind == 1 gives an enabled unbind button, while
        // canUnBind == 0 gives a disabled bound label; a null config disables the row.
        boolean enabled = config != null && (bean.isBind() ? config.canUnBind == 1 : config.canBind == 1);
        Button button = new Button(activity);
        if (enabled) {
            button.setText(Res.getStringValue(activity,
                    bean.isBind() ? "tds_account_unbind_format" : "tds_account_bind_format", name));
        } else {
            button.setText(Res.getStringValue(activity,
                    bean.isBind() ? "tds_account_bound_format" : "tds_account_unbound_format", name));
        }
        button.setEnabled(enabled);
        // Reads isBind at click time; a disabled button never gets here.
        button.setOnClickListener(v -> {
            // Unbinding is confirmed first, while binding goes straight to the presenter.
            if (bean.isBind()) {
                confirm(Res.getStringValue(getActivity(), "tds_account_unbind_format", name),
                        Res.getStringValue(getActivity(), "tds_unbind_account_content_format", name),
                        () -> mPresenter.handleBindAccount(bean));
            } else {
                mPresenter.handleBindAccount(bean);
            }
        });
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Runs the action only when the user confirms; the left button cancels.
     */
    private void confirm(String title, String content, final Runnable action) {
        // Shown through this fragment's FragmentManager under AccountSimpleContentDialog's tag.
        AccountSimpleContentDialog.newInstance(title, content,
                Res.getStringValue(getActivity(), "tds_cancel"),
                Res.getStringValue(getActivity(), "tds_button_confirm"),
                new AbstractAlertDialog.AlertClickCallback() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        action.run();
                    }
                }).show(getFragmentManager(), AccountSimpleContentDialog.TAG);
    }
}
