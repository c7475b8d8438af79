/*
 * Shows a modal dialog that asks the user to accept the service terms and the privacy policy
 * before continuing. Each document is loaded into its own web view, and a loading toast stays up
 * until both pages report completion through a shared subject. Tapping a row toggles its agreement
 * flag, and updateAgreementViews redraws the check boxes and enables the confirm button only when
 * the region's required boxes are ticked. The region picks what the third, extra check box means,
 * or hides it. Confirming reports push consent for KR, invokes the callback once and dismisses the
 * dialog.
 */
package com.xd.intl.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.common.R;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.model.Action;
import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.HoloThemeHelper;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.SafeDialogFragment;
import com.xd.intl.common.widget.TDSToastManager;
import com.xd.intl.common.widget.TDSWebView;

public class PrivacyDialogFragment extends SafeDialogFragment {
    public static final String TAG = "PrivacyDialogFragment";
    public static final String ARGUMENT_REGION = "argument_region";
    public static final String ARGUMENT_SERVICE_TERM_URL = "argument_service_term_url";
    public static final String ARGUMENT_PRIVACY_POLICY_URL = "argument_privacy_policy_url";
    public static final String ARGUMENT_CARLIFORNIA_POLICY_URL = "argument_carlifornia_policy_url";

    /**
     * Invoked at most once, from the confirm button, and cleared right after so a later click
     * cannot call it again.
     */
    private AgreePrivacyClaimCallback agreePrivacyClaimCallback;
    private String region = "";
    private String serviceTermUrl = "";
    private String privacyPolicyUrl = "";
    private String californiaPolicyUrl = "";
    /**
     * All three start unchecked, so the confirm button starts disabled. Only click listeners
     * change them, and updateAgreementViews reads them.
     */
    boolean serviceTermAgreed = false;
    boolean privacyPolicyAgreed = false;
    boolean extraAgreed = false;

    private LinearLayout extraAgreementLinearLayout;
    private TextView privacyTitleTextView;
    private TDSWebView serviceTermsTdsWebView;
    private TDSWebView privacyPolicyTDSWebView;
    private LinearLayout llServiceTermAgreeContainer;
    private LinearLayout llPrivacyPolicyAgreeContainer;
    private ImageView serviceTermRadioboxImageView;
    private ImageView privacyPolicyRadioboxImageView;
    private ImageView extraRadioboxImageView;
    private TextView serviceTermAgreementTextView;
    private TextView privacyPolicyAgreementTextView;
    private TextView extraAgreementTextView;
    private TextView confirmAgreementTextView;
    private TextView californiaPolicyTextView;

    /**
     * Both must become true before the loading toast is dismissed; neither is ever reset.
     */
    private boolean serviceTermLoaded = false;
    private boolean privacyPolicyLoaded = false;

    /**
     * Carries one marker action per finished web page from the two web view delegates to
     * listenToPageLoadedEvent.
     */
    private PublishSubject<Action> pageLoadedPublishSubject = PublishSubject.create();

    /**
     * Payload-free markers; the subscriber tells the two pages apart only by their type.
     */
    private static class ServiceTermLoadedAction extends Action {}
    private static class PrivacyPolicyLoadedAction extends Action {}

    public interface AgreePrivacyClaimCallback {
        void onAgreed();
    }

    public void setAgreePrivacyClaimCallback(AgreePrivacyClaimCallback agreePrivacyClaimCallback) {
        this.agreePrivacyClaimCallback = agreePrivacyClaimCallback;
    }

    /**
     * Only non-empty values are stored, so a null or empty argument leaves its key absent, and
     * initArguments then reads it back as "".
     */
    public static PrivacyDialogFragment newInstance(String region, String serviceTermUrl, String privacyPolicyUrl, String californiaPolicyUrl) {
        Bundle args = new Bundle();
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        if (!TextUtils.isEmpty(region)) {
            args.putSerializable(ARGUMENT_REGION, region);
        }
        if (!TextUtils.isEmpty(serviceTermUrl)) {
            args.putSerializable(ARGUMENT_SERVICE_TERM_URL, serviceTermUrl);
        }
        if (!TextUtils.isEmpty(privacyPolicyUrl)) {
            args.putSerializable(ARGUMENT_PRIVACY_POLICY_URL, privacyPolicyUrl);
        }
        if (!TextUtils.isEmpty(californiaPolicyUrl)) {
            args.putSerializable(ARGUMENT_CARLIFORNIA_POLICY_URL, californiaPolicyUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tds_view_privacy, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        // Without a live activity or a window there is nothing to size, so the window keeps its
        // default layout.
        if (ActivityUtils.isActivityNotAlive(activity)
                || dialog == null
                || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.tds_privacy_dialog_width) ;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        // Neither an outside touch nor the back button closes the dialog, so confirming is the
        // only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        HoloThemeHelper.fixHoloDialogBlueLine(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments come first because initView reads region and the URLs, and bindView must fill
        // the view fields before initView uses them.
        initArguments();
        bindView(view);
        initView();
        listenToPageLoadedEvent();
    }

    private void listenToPageLoadedEvent() {
        // Errors are swallowed by the empty handler, and every completion event re-checks whether
        // both pages have loaded.
        pageLoadedPublishSubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    if (action instanceof ServiceTermLoadedAction) {
                        serviceTermLoaded = true;
                    } else if (action instanceof PrivacyPolicyLoadedAction){
                        privacyPolicyLoaded = true;
                    }
                    updateWebViewLoadingStatus();
                }, e -> {});
    }

    private void updateWebViewLoadingStatus() {
        // If the service terms finish first, the first event returns here; the privacy policy
        // event then finds both flags true and dismisses the toast.
        if (!serviceTermLoaded || !privacyPolicyLoaded) {
            return;
        }
        TDSToastManager.instance().dismiss();
    }

    private void initArguments() {
        Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null) {
            // A missing key yields "" instead of null, so later region.equals calls and loadUrl
            // never receive null.
            region = fragmentArguments.getString(ARGUMENT_REGION, "");
            serviceTermUrl = fragmentArguments.getString(ARGUMENT_SERVICE_TERM_URL, "");
            privacyPolicyUrl = fragmentArguments.getString(ARGUMENT_PRIVACY_POLICY_URL, "");
            californiaPolicyUrl = fragmentArguments.getString(ARGUMENT_CARLIFORNIA_POLICY_URL, "");
        }
    }

    private void bindView(View view) {
        this.extraAgreementLinearLayout = view.findViewById(R.id.extraAgreementLinearLayout);
        this.privacyTitleTextView = view.findViewById(R.id.titleTextView);
        this.serviceTermsTdsWebView = view.findViewById(R.id.serviceTermTDSWebView);
        this.privacyPolicyTDSWebView = view.findViewById(R.id.privacyPolicyTDSWebView);
        this.llServiceTermAgreeContainer = view.findViewById(R.id.ll_service_term_agree_container);
        this.serviceTermRadioboxImageView = view.findViewById(R.id.serviceTermRadioboxImageView);
        this.serviceTermAgreementTextView = view.findViewById(R.id.serviceTermAgreementTextView);
        this.llPrivacyPolicyAgreeContainer = view.findViewById(R.id.ll_privacy_policy_agree_container);
        this.privacyPolicyRadioboxImageView = view.findViewById(R.id.privacyPolicyRadioboxImageView);
        this.extraRadioboxImageView = view.findViewById(R.id.extraRadioboxImageView);
        this.privacyPolicyAgreementTextView = view.findViewById(R.id.privacyPolicyArgreementTextView);
        this.extraAgreementTextView = view.findViewById(R.id.extraArgreementTextView);
        this.confirmAgreementTextView = view.findViewById(R.id.confirmAgreementTextView);
        this.californiaPolicyTextView = view.findViewById(R.id.californiaPolicyTextView);
    }

    /**
     * If the activity is already gone this returns before any text, listener or page load is set
     * up, leaving the inflated layout untouched.
     */
    private void initView() {
        final Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }

        this.privacyTitleTextView.setText(Res.getStringValue(activity, "tds_terms_agreement"));

        //展示webviewUrl
        this.serviceTermsTdsWebView.setWebViewClientDelegate(new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void showErrorView() {
            }

            @Override
            public void onPageLoadingCompleted() {
                // Pushes the service-terms marker into the shared subject; the privacy-policy
                // delegate below does the same with its own marker.
                pageLoadedPublishSubject.onNext(new ServiceTermLoadedAction());
            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });
        this.serviceTermsTdsWebView.setBackgroundColor(0); // 设置背景色
        this.serviceTermsTdsWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        // Starts loading only after the delegate is set, so the completion callback is in place
        // when the page finishes.
        this.serviceTermsTdsWebView.loadUrl(serviceTermUrl);

        this.privacyPolicyTDSWebView.setWebViewClientDelegate(new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void showErrorView() {
            }

            @Override
            public void onPageLoadingCompleted() {
                pageLoadedPublishSubject.onNext(new PrivacyPolicyLoadedAction());
            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });
        this.privacyPolicyTDSWebView.setBackgroundColor(0); // 设置背景色
        this.privacyPolicyTDSWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        this.privacyPolicyTDSWebView.loadUrl(privacyPolicyUrl);

        this.serviceTermAgreementTextView.setText(Res.getStringValue(activity, "tds_service_terms_agreement"));
        this.privacyPolicyAgreementTextView.setText(Res.getStringValue(activity, "tds_privacy_policy_agreement"));
        this.extraAgreementTextView.setText(Res.getStringValue(activity, "tds_push_agreement"));
        this.confirmAgreementTextView.setText(Res.getStringValue(activity, "tds_confirm_agreement"));

        // The extra row means push consent in KR and adult confirmation in US, and is hidden in
        // any other region, including an empty region.
        if(region.equals(Constants.REGION.KR)){
            this.extraAgreementTextView.setText(Res.getStringValue(activity, "tds_push_agreement"));
            try {
                // Only the exact string "false" hides the row; any other value, including null,
                // keeps it shown.
                if("false".equals(GlobalConfigStore.INSTANCE.getGlobalConfig().config().isKRPushServiceSwitchEnable)){
                    this.extraAgreementLinearLayout.setVisibility(View.INVISIBLE);
                }
            } catch (NullPointerException e){
                // A null anywhere in the config chain lands here, and the push row stays visible.
                TDSLogger.e("privacy dialog exception:" + e.getMessage());
            }
        } else if(region.equals(Constants.REGION.US)){
            this.extraAgreementTextView.setText(Res.getStringValue(activity, "tds_is_adult_agreement"));
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout, and its flag stays
            // false.
            this.extraAgreementLinearLayout.setVisibility(View.INVISIBLE);
        }

        // Draws the initial unchecked state before any listener can fire.
        updateAgreementViews();

        // Each tap flips one flag and redraws everything, so a second tap undoes the first.
        llServiceTermAgreeContainer.setOnClickListener((view) -> {
            serviceTermAgreed = !serviceTermAgreed;
            updateAgreementViews();
        });
        
        llPrivacyPolicyAgreeContainer.setOnClickListener((view) -> {
            privacyPolicyAgreed = !privacyPolicyAgreed;
            updateAgreementViews();
        });
        
        // The extra agreement listens on its image itself, not on a container as the other two
        // rows do.
        extraRadioboxImageView.setOnClickListener((view) -> {
            extraAgreed = !extraAgreed;
            updateAgreementViews();
        });

        // A disabled view does not deliver clicks, so this runs only after updateAgreementViews
        // has enabled the button.
        confirmAgreementTextView.setOnClickListener((view) -> {
            // only the KR region reports the push consent choice
            if(region.equals(Constants.REGION.KR)){
                // Sends whether the extra box is ticked; in KR that box is optional, so false is a
                // valid choice.
                XDGSDK.setCurrentUserPushServiceEnable(extraAgreed);
            }
            if (agreePrivacyClaimCallback != null) {
                agreePrivacyClaimCallback.onAgreed();
            }
            // Nulling the callback before dismiss prevents a second onAgreed if the button is
            // tapped again before the dialog closes.
            this.agreePrivacyClaimCallback = null;
            dismiss();
        });

        // The California policy link is shown only for US and removed from the layout everywhere
        // else.
        this.californiaPolicyTextView.setVisibility(region.equals(Constants.REGION.US) ? View.VISIBLE : View.GONE);
        this.californiaPolicyTextView.setOnClickListener(view -> {
            try {
                Uri uri= Uri.parse(californiaPolicyUrl);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.startActivity(intent);
                }
            } catch (Exception e){
                // Covers failures such as no installed app being able to open the URL; the error
                // is only logged.
                TDSLogger.e(e.getMessage());
            }
        });

        // With an Integer.MAX_VALUE duration the toast effectively never times out, so only
        // updateWebViewLoadingStatus removes it.
        TDSToastManager.instance().showLoading(activity, Integer.MAX_VALUE);
    }

    /**
     * Called after every flag change and once from initView; it is the only place that enables or
     * disables confirmation.
     */
    private void updateAgreementViews() {
        serviceTermRadioboxImageView.setImageResource(serviceTermAgreed ? R.drawable.tds_radiobox_selected : R.drawable.tds_radiobox_unselected);
        privacyPolicyRadioboxImageView.setImageResource(privacyPolicyAgreed ? R.drawable.tds_radiobox_selected : R.drawable.tds_radiobox_unselected);
        extraRadioboxImageView.setImageResource(extraAgreed ? R.drawable.tds_radiobox_selected : R.drawable.tds_radiobox_unselected);
        // For US all three boxes are required, elsewhere only the first two. For example, a US
        // user with both documents ticked but the extra box empty still sees a disabled button.
        boolean requiredChecked = region.equals(Constants.REGION.US) ? (serviceTermAgreed&&privacyPolicyAgreed&&extraAgreed) : (serviceTermAgreed&&privacyPolicyAgreed);
        confirmAgreementTextView.setEnabled(requiredChecked);
        // The background follows the same flag, so a gray button is always a disabled one.
        confirmAgreementTextView.setBackgroundResource(requiredChecked ? R.drawable.tds_alert_positive_bg : R.drawable.tds_alert_negative_gray_bg);
    }
}
