/*
 * Groups the view and presenter interfaces that the sign-in dialog and the user center fragment
 * implement or drive; each fragment attaches itself to its presenter when it is created and
 * detaches in onDestroyView.
 */
package com.xd.intl.account.base;

import com.xd.intl.account.bean.AccountBindBean;
import com.xd.intl.account.entity.LoginEntryType;

import java.util.List;

/**
 * Views and presenters of the sign-in dialog and of the user center.
 */
public interface AccountContract {

    interface AccountSignInView {
        /**
         * Shows one sign-in button per entry, in the order given.
         */
        void showSignIn(String... loginEntries);

        void dismissSignIn();
    }

    interface AccountSignInPresenter {
        void attachView(AccountSignInView view);

        void unAttachView();

        /**
         * AccountSignInFragment passes the entries from its arguments; which of them reach
         * showSignIn is the presenter's decision.
         */
        void filterLoginEntries(String... loginEntries);

        void login(LoginEntryType loginEntryType);

        void resetLoginStatus();
    }

    interface AccountSafeView {
        void showCurrentAccountInfo(String loginTypeName, String userId, boolean canDeleteAccount);

        void showBindAccount(List<AccountBindBean> accountBindBeans);

        void updateBindAccountStatus(AccountBindBean accountBindBean);

        void showError(String message);

        void showToast(String message);

        /**
         * The session is over (or there is none): leave the user center.
         */
        void returnSignIn();
    }

    interface AccountSafePresenter {
        void attachView(AccountSafeView view);

        void unAttachView();

        void load();

        /**
         * Called for both binding and unbinding; the user center asks for confirmation only before
         * an unbind.
         */
        void handleBindAccount(AccountBindBean accountBindBean);

        void deleteAccount();
    }
}
