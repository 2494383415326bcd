/*
 * Runs the account screen. A ViewFlipper holds four pages (sign in, sign up, reset password and
 * log out), and a separate external connection view is used when SAML or OAuth login is on.
 * onCreate reads the account controller, the reset-password mode and the used-as-fragment flag.
 * onCreateView then inflates the layout, wires the buttons and animations, and picks the starting
 * page from the login state, the arguments and any saved state. The child views report results
 * through the AccountListener callbacks. These callbacks clear cached issue, title and
 * subscription data where needed, then pass a message bundle to the host if it implements
 * OnAccountDialogListener. Child listeners are attached on resume and cleared on pause. The typed
 * login is carried between pages and across saved state.
 */
package com.ralvavan.afdptemplatemodule.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralvavan.afdptemplatemodule.ModuleKiosk;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.account.view.BaseAccountView;
import com.ralvavan.afdptemplatemodule.account.view.ExternalConnectionView;
import com.ralvavan.afdptemplatemodule.account.view.LoginView;
import com.ralvavan.afdptemplatemodule.account.view.LogoutView;
import com.ralvavan.afdptemplatemodule.account.view.RegisterView;
import com.ralvavan.afdptemplatemodule.account.view.ResetPasswordView;
import com.ralvavan.afdptemplatemodule.account.view.listener.AccountListener;
import com.ralvavan.afdptemplatemodule.controller.ExternalConnectionControllerInterface;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.crashlytics.FirebaseCrashController;
import com.ralvavan.dp.kioskwidgets.account.AccountControllerInterface;
import com.ralvavan.stitch.presentation.view.generic.BaseListNoContentItemView;
import com.ralvavan.stitch.presentation.view.generic.NoContentDto;
import com.ralvavan.utils.Internet;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Child views report to this fragment through the AccountListener methods, and it relays results
 * to the host activity. Its fields are only usable after onCreate (the controller) and
 * onCreateView (the views), so most methods assume both have run.
 */
public class AccountDialogFragment extends Fragment implements AccountListener {

   /**
    * Bundle key given to listener, item is a String representing AccountDialogFragment's exit message.
    */
   public static final String ACCOUNT_DISMISS_MESSAGE = "account_message";

   /**
    * the open account type value for open on client action
    */
   public static final int OPEN_ACCOUNT_VALUE = 0;
   /**
    * the open account creation type value for open on client action
    */
   public static final int OPEN_ACCOUNT_CREATION_VALUE = 1;
   /**
    * the oauth account type value for open on client action
    */
   public static final int OAUTH_ACCOUNT_VALUE = 2;

   /**
    * Key for the flipper page index, used in both the arguments and the saved state. It is read
    * only when the user is logged out and neither SAML nor OAuth is enabled. A negative value is
    * raised to 0, the sign-in page.
    */
   public static final String ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX";

   public static final String ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN = "ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN";
   /**
    * Key for the used-as-fragment flag. It is read from the arguments first and from saved state
    * second, and onSaveInstanceState writes it back.
    */
   private static final String ARG_USED_AS_FRAGMENT = "ARG_USED_AS_FRAGMENT";
   private static final String ARG_ROOT_VIEW_HEIGHT = "ARG_ROOT_VIEW_HEIGHT";

   /**
    * Root of the inflated layout. initInflatedView builds it, onCreateView returns it and
    * updateError searches it for the no-content and scroll views.
    */
   protected View _inflatedView;
   protected ViewFlipper _connectRegisterViewFlipper;
   /**
    * Animations are loaded in buildAnimations. The in-left/out-right pair is used when going back
    * to sign in, and the in-right/out-left pair when moving forward to sign up or reset.
    */
   private Animation _inLeft;
   private Animation _outRight;
   private Animation _inRight;
   private Animation _outLeft;
   protected LoginView _loginView;

   protected ExternalConnectionView _externalConnectionView;
   protected View _registerBtn;
   protected RegisterView _registerView;
   protected Button _backToSignInFromRegisterBtn;

   protected ResetPasswordView _resetPasswordView;
   protected View _resetPasswordBtn;
   protected View _backToSignInFromResetBtn;
   protected View _sendEmailBtn;
   protected LogoutView _logoutView;
   /**
    * When true, initInflatedView gives the flipper the force-login background. It stays false if
    * neither the arguments nor the saved state carry the flag.
    */
   protected boolean _usedAsFragment;

   /**
    * These are the child indexes passed to setDisplayedChild, so they must match the order of the
    * flipper's children in the layout: 0 sign in, 1 sign up, 2 reset, 3 log out.
    */
   private static final int SIGN_IN_POSITION = 0;
   private static final int SIGN_UP_POSITION = 1;
   private static final int RESET_POSITION = 2;
   private static final int LOG_OUT_POSITION = 3;
   public static final int OPEN_SAML_ACCOUNT_VALUE = 1;
   protected AccountControllerInterface _accountController;
   protected OnAccountDialogListener _accountListener;

   /**
    * Maps the int from KioskParams to a mode. Only none changes behavior in the shown code: it
    * hides the forgot-password button.
    */
   public enum ResetPasswordMode {
      none(-1),
      byDefault(0),
      byURL(1);

      int mode;

      ResetPasswordMode(int value) {
         mode = value;
      }

      /**
       * Does a linear search over the constants. Any value other than -1, 0 or 1 throws
       * IllegalArgumentException, and in onCreate that propagates and stops the fragment from
       * being created.
       */
      public static ResetPasswordMode fromId(int value) {
         for (ResetPasswordMode type : values()) {
            if (type.mode == value) {
               return type;
            }
         }
         throw new IllegalArgumentException();
      }
   }

   /**
    * Set once in onCreate, before buildFlipViews reads it.
    */
   protected ResetPasswordMode _resetPasswordMode;
   /**
    * Saved-state key for the login text. It is restored only into the sign-in or sign-up page.
    */
   private static final String ARG_CURRENT_LOGIN = "ARG_CURRENT_LOGIN";

   /**
    * Use this factory method to create a new instance of
    * this fragment using the provided parameters.
    *
    * @return A new instance of fragment AccountDialogFragment.
    */
   public static AccountDialogFragment newInstance(boolean usedAsFragment) {
      // No selected index is stored, so getInt returns its default of 0 later and the sign-in page
      // is shown.
      AccountDialogFragment fragment = new AccountDialogFragment();
      Bundle args = new Bundle();
      args.putBoolean(ARG_USED_AS_FRAGMENT, usedAsFragment);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Same as above, but also stores a root view height under its own key.
    */
   public static AccountDialogFragment newInstance(boolean usedAsFragment, int rootViewHeight) {
      AccountDialogFragment fragment = new AccountDialogFragment();
      Bundle args = new Bundle();
      args.putBoolean(ARG_USED_AS_FRAGMENT, usedAsFragment);
      args.putInt(ARG_ROOT_VIEW_HEIGHT, rootViewHeight);
      fragment.setArguments(args);
      return fragment;
   }


   public AccountDialogFragment() {
      // Required empty public constructor
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The controller must be set here, because createBindView and initInflatedView call it
      // without a null check.
      _accountController = ModuleKiosk.getInstance().getKioskControllerFactory().getAccountController();

      _resetPasswordMode = ResetPasswordMode.fromId(KioskParams.getResetPasswordMode(getContext()));

      // Arguments take precedence over saved state. The boxed value from get is unboxed by the
      // cast.
      if (getArguments() != null && getArguments().containsKey(ARG_USED_AS_FRAGMENT)) {
         _usedAsFragment = (Boolean) getArguments().get(ARG_USED_AS_FRAGMENT);
      } else if (savedInstanceState != null) {
         _usedAsFragment = savedInstanceState.getBoolean(ARG_USED_AS_FRAGMENT);
      }
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      createBindView(savedInstanceState);

      // Keeps the soft keyboard hidden when the screen opens.
      getActivity().getWindow().setSoftInputMode(
         WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

      return _inflatedView;
   }

   /**
    * Order matters here. initInflatedView must fill the view fields before buildFlipViews sets
    * listeners on them and before the page index is applied.
    */
   private void createBindView(Bundle savedInstanceState) {
      initInflatedView();
      buildFlipViews();

      int selectIndex;
      // A page is chosen from the arguments or saved state only when the user is logged out and no
      // external login is enabled. In every other case the logout page (3) is chosen. If the user
      // is logged out but SAML or OAuth is on, initInflatedView has already hidden the flipper, so
      // the external connection view shows instead.
      if (!_accountController.isUserConnected() && !_accountController.isSamlLoginEnable() && !_accountController.isOAuthEnable()) {
         selectIndex = -1;
         if (getArguments() != null) {
            selectIndex = getArguments().getInt(ARG_SELECTED_INDEX);
         }

         // getInt returns 0 for a missing key, so -1 survives only when there are no arguments at
         // all. The clamp turns that into 0.
         if (selectIndex < 0) {
            selectIndex = 0;
         }

         // A saved index overrides the argument. For example, after a rotation on the sign-up page
         // the saved index is 1, and the saved login goes back into the register view. A login
         // saved while on the reset page (2) is not restored.
         if (savedInstanceState != null) {
            selectIndex = savedInstanceState.getInt(ARG_SELECTED_INDEX, selectIndex);

            String savedLogin = savedInstanceState.getString(ARG_CURRENT_LOGIN, "");
            if (!TextUtils.isEmpty(savedLogin)) {
               if (selectIndex == SIGN_IN_POSITION) {
                  _loginView.setLogin(savedLogin);
               } else if (selectIndex == SIGN_UP_POSITION) {
                  _registerView.setLogin(savedLogin);
               }
            }
         }
      } else {
         selectIndex = LOG_OUT_POSITION;
      }

      // For every page except logout, this shows either the no-content panel or the scroll view,
      // depending on connectivity.
      if (selectIndex != LOG_OUT_POSITION)
         updateError(!Internet.checkInternetConnection(getContext()));

      // SAML wins over OAuth. OAuth is internal when authentication happens in the app, and
      // external otherwise.
      ExternalConnectionControllerInterface.ConnectionType connectionType = null;
      if (_accountController.isSamlLoginEnable()) {
         connectionType = ExternalConnectionControllerInterface.ConnectionType.SAML;
      } else if (_accountController.isOAuthEnable()) {
         if (_accountController.isAuthenticationInApp())
            connectionType = ExternalConnectionControllerInterface.ConnectionType.OAUTH_INTERNAL;
         else
            connectionType = ExternalConnectionControllerInterface.ConnectionType.OAUTH_EXTERNAL;
      }

      // Only logged-out users with an external login get the external view refreshed for the
      // chosen type.
      if (!_accountController.isUserConnected() && connectionType != null) {
         _externalConnectionView.refreshUI(connectionType);
         updateError(!Internet.checkInternetConnection(getContext()));
      }

      if (selectIndex != LOG_OUT_POSITION) {
         updateError(!Internet.checkInternetConnection(getContext()));
      }

      // With measureAllChildren off, children in the GONE state are skipped when measuring. The
      // flipper's size therefore follows the page on display rather than the largest page.
      _connectRegisterViewFlipper.setDisplayedChild(selectIndex);
      _connectRegisterViewFlipper.setMeasureAllChildren(false);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      outState.putBoolean(ARG_USED_AS_FRAGMENT, _usedAsFragment);

      // The current page is saved, so createBindView can reopen it after the fragment is
      // recreated.
      int selectedIndex = _connectRegisterViewFlipper.getDisplayedChild();
      outState.putInt(ARG_SELECTED_INDEX, selectedIndex);

      // The sign-in login is preferred, and the register login is the fallback. The reset page's
      // login is never saved.
      String currentLogin = _loginView.getLogin();
      if (TextUtils.isEmpty(currentLogin)) {
         currentLogin = _registerView.getLogin();
      }

      if (!TextUtils.isEmpty(currentLogin)) {
         outState.putString(ARG_CURRENT_LOGIN, currentLogin);
      }
   }

   @Override
   public void onPause() {
      // Listeners are removed before super.onPause so the child views cannot call back into a
      // paused fragment.
      removeListeners();
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Attaches the listeners again after onPause removed them, then reports the screen view to
      // analytics.
      addAccountViewListeners();

      ModuleKiosk.getInstance().getKioskControllerFactory().getAnalyticsController().sendView("account");
   }

   private View initInflatedView() {
      // Inflates with no parent, so layout params declared on the root are not resolved against a
      // container.
      _inflatedView = getActivity().getLayoutInflater().inflate(R.layout.account_dialog_fragment, null);
      _connectRegisterViewFlipper = _inflatedView.findViewById(R.id.viewFlipper);
      _loginView = _inflatedView.findViewById(R.id.loginView);

      _registerBtn = _inflatedView.findViewById(R.id.registerBtn);
      _resetPasswordBtn = _inflatedView.findViewById(R.id.forgotPassword);
      _externalConnectionView = _inflatedView.findViewById(R.id.samlConnectionView);

      _registerView = _inflatedView.findViewById(R.id.registerView);
      _backToSignInFromRegisterBtn = _inflatedView.findViewById(R.id.backButtonFromRegister);

      _resetPasswordView = _inflatedView.findViewById(R.id.resetPasswordView);
      _backToSignInFromResetBtn = _inflatedView.findViewById(R.id.backButtonFromReset);
      _sendEmailBtn = _inflatedView.findViewById(R.id.sendEmail);

      _logoutView = _inflatedView.findViewById(R.id.logoutView);

      // Listeners are attached here as well, so the child views have this fragment as their
      // listener before the first onResume.
      addAccountViewListeners();
      if (_usedAsFragment) {
         Drawable backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.account_force_login_viewflipper_background);
         // setBackground needs API 16. Older devices use the deprecated setBackgroundDrawable.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            _connectRegisterViewFlipper.setBackground(backgroundDrawable);
         } else {
            _connectRegisterViewFlipper.setBackgroundDrawable(backgroundDrawable);
         }
      }

      // For a logged-out user with SAML or OAuth, the flipper is hidden. The external view shows
      // only when there is internet; for example, with SAML on and no internet, both are GONE.
      if (!_accountController.isUserConnected()) {
         boolean internetConnexion = Internet.checkInternetConnection(getContext());

         boolean hasExternalLogin = _accountController.isSamlLoginEnable() || _accountController.isOAuthEnable();
         _connectRegisterViewFlipper.setVisibility(hasExternalLogin ? View.GONE : View.VISIBLE);
         _externalConnectionView.setVisibility(hasExternalLogin && internetConnexion ? View.VISIBLE : View.GONE);
      }
      return _inflatedView;
   }

   /**
    * Swaps the no-content panel and the scroll view. The panel gets an empty NoContentDto, and
    * only its visibility changes.
    */
   private void updateError(boolean hasNoInternet) {
      BaseListNoContentItemView account_noContent = _inflatedView.findViewById(R.id.account_no_content);
      NoContentDto noContent = new NoContentDto();

      account_noContent.updateModel(noContent);
      account_noContent.setVisibility(hasNoInternet ? View.VISIBLE : View.GONE);

      _inflatedView.findViewById(R.id.scrollView).setVisibility(hasNoInternet ? View.GONE : View.VISIBLE);
   }

   private void buildFlipViews() {
      // INVISIBLE, unlike GONE, keeps the register button's space in the layout.
      if (!KioskParams.canCreateAccount(getContext())) {
         _registerBtn.setVisibility(View.INVISIBLE);
      } else {
         _registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // An empty create-account URL string opens the in-app register page. Any other
               // value opens that URL in WebViewActivity.
               String createAccountUrl = getContext().getResources().getString(R.string.afsmt_create_account_url);
               if (TextUtils.isEmpty(createAccountUrl))
                  showRegisterView();
               else
                  openCreateAccountWebView();
            }
         });
      }

      // Each back button gets its own listener instance, and both return to the sign-in page.
      _backToSignInFromRegisterBtn.setOnClickListener(onBackToSignIn());
      _backToSignInFromResetBtn.setOnClickListener(onBackToSignIn());

      if (_resetPasswordMode.equals(ResetPasswordMode.none)) {
         _resetPasswordBtn.setVisibility(View.GONE);
      } else {
         _resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The click picks the path from KioskParams.canResetPasswordByURL on each tap, not
               // from _resetPasswordMode, which only decides whether the button is shown.
               if (KioskParams.canResetPasswordByURL(getContext())) {
                  openResetPasswordWebView();
               } else {
                  showResetPasswordView();
               }
            }
         });
      }

      _sendEmailBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Nothing is sent once the fragment has lost its activity.
            if (getActivity() != null) {
               _resetPasswordView.sendResetMail();
            }
         }
      });

      buildAnimations();
   }

   private View.OnClickListener onBackToSignIn() {
      return new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showStandardConnectView();
         }
      };
   }

   /**
    * Animations are loaded again each time the view is built. Their listeners refer to the button
    * fields of the current layout.
    */
   private void buildAnimations() {
      _inLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_left);
      _outRight = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_right);

      _inRight = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_in_right);
      _outLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.swipe_out_left);

      // While the sign-in page slides back in, the register page's back button is disabled. This
      // stops a second tap from starting another transition mid-animation.
      _inLeft.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            _backToSignInFromRegisterBtn.setEnabled(true);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }

         @Override
         public void onAnimationStart(Animation animation) {
            _backToSignInFromRegisterBtn.setEnabled(false);
         }

      });

      // While the register or reset page slides in, the register button is disabled until the
      // animation ends.
      _inRight.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            _registerBtn.setEnabled(true);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }

         @Override
         public void onAnimationStart(Animation animation) {
            _registerBtn.setEnabled(false);
         }
      });
   }

   /**
    * Returns to sign in and carries the login back. The register page's login is used if it is not
    * empty; otherwise the reset page's login is used. For example, if register holds "a" and reset
    * holds "b", sign in gets "a".
    */
   private void showStandardConnectView() {
      _connectRegisterViewFlipper.setInAnimation(_inLeft);
      _connectRegisterViewFlipper.setOutAnimation(_outRight);

      _connectRegisterViewFlipper.setDisplayedChild(SIGN_IN_POSITION);

      String newLogin;
      if (!TextUtils.isEmpty(_registerView.getLogin())) {
         newLogin = _registerView.getLogin();
      } else {
         newLogin = _resetPasswordView.getLogin();
      }

      refreshAllViews(_loginView, newLogin);

      _loginView.setLogin(newLogin);
   }

   /**
    * Moves to sign up and copies whatever is typed on the sign-in page.
    */
   private void showRegisterView() {
      _connectRegisterViewFlipper.setInAnimation(_inRight);
      _connectRegisterViewFlipper.setOutAnimation(_outLeft);

      _connectRegisterViewFlipper.setDisplayedChild(SIGN_UP_POSITION);

      String newLogin = _loginView.getLogin();
      refreshAllViews(_registerView, newLogin);

      _registerView.setLogin(newLogin);
   }

   private void showResetPasswordView() {
      // If the reset page is already showing, the animation and page change are skipped, but the
      // login is still copied from the sign-in page.
      if (_connectRegisterViewFlipper.getDisplayedChild() != RESET_POSITION) {
         _connectRegisterViewFlipper.setInAnimation(_inRight);
         _connectRegisterViewFlipper.setOutAnimation(_outLeft);

         _connectRegisterViewFlipper.setDisplayedChild(RESET_POSITION);
      }

      String newLogin = _loginView.getLogin();
      refreshAllViews(_resetPasswordView, newLogin);

      _resetPasswordView.setLogin(newLogin);
   }

   /**
    * Refreshes all three form pages, then puts the login into the target page. The callers set the
    * same login again right after.
    */
   private void refreshAllViews(BaseAccountView toSet, String newLogin) {
      _loginView.refreshUI();
      _registerView.refreshUI();
      _resetPasswordView.refreshUI();

      toSet.setLogin(newLogin);
   }

   /**
    * Clears every child listener, so no callback reaches this fragment while it is paused.
    */
   private void removeListeners() {
      _logoutView.setAccountListener(null);

      _loginView.setAccountListener(null);
      _externalConnectionView.setAccountListener(null);
      _registerView.setAccountListener(null);
      _resetPasswordView.setAccountListener(null);
      _logoutView.setAccountListener(null);

   }

   private void addAccountViewListeners() {
      _loginView.setAccountListener(this);
      _externalConnectionView.setAccountListener(this);
      _registerView.setAccountListener(this);
      _resetPasswordView.setAccountListener(this);
      _logoutView.setAccountListener(this);
   }

   /**
    * Cached issue, title and subscription data are cleared before the host is told, so the host
    * reloads data for the new account. The host gets the dismiss bundle first, then
    * onAccountLinked. The analytics call swallows an IllegalStateException.
    */
   @Override
   public void onAccountLinked() {
      ModuleKiosk.getInstance().getKioskKitManagerFactory().getIssueManager().invalidateCaches();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getTitleService().invalidateRequestCache();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getTitleService().invalidateQueriesCache();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getSubscriptionService().invalidateCaches();
      dismiss(getResources().getString(R.string.login_successfully));
      if (_accountListener != null) {
         _accountListener.onAccountLinked();
      }

      try {
         Bundle bundle = new Bundle();
         bundle.putString("LoginEvent", "onAccountLinked");
         FirebaseAnalytics.getInstance(getContext()).logEvent("AccountDialog", bundle);
      } catch (IllegalStateException exception) {}
   }

   @Override
   public void onAccountUnlinked() {
      // A null message makes the two-argument version use the default logout-success text.
      onAccountUnlinked(getContext(), null);
      try {
         Bundle bundle = new Bundle();
         bundle.putString("LoginEvent", "onAccountUnlinked");
         FirebaseAnalytics.getInstance(getContext()).logEvent("AccountDialog", bundle);
      } catch (Exception exception) {}
   }


   /**
    * Same cache clearing as for linking. The external connection view is also reset, if present,
    * before the dismiss message goes to the host.
    */
   @Override
   public void onAccountUnlinked(Context context, String message) {
      ModuleKiosk.getInstance().getKioskKitManagerFactory().getIssueManager().invalidateCaches();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getTitleService().invalidateRequestCache();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getTitleService().invalidateQueriesCache();
      ModuleKiosk.getInstance().getKioskKitServiceFactory().getSubscriptionService().invalidateCaches();

      if (_externalConnectionView != null) {
         _externalConnectionView.reset();
      }

      dismiss(TextUtils.isEmpty(message) ? getResources().getString(R.string.logout_successfully) : message);
      if (_accountListener != null) {
         _accountListener.onAccountUnlinked();
      }
   }

   @Override
   public void onAccountCreated() {
      // Unlike linking and unlinking, account creation clears no caches. It only sends the
      // sign-in-success message and notifies the host.
      dismiss(getResources().getString(R.string.sign_in_successfully));
      if (_accountListener != null) {
         _accountListener.onAccountCreated();
      }
      try {
         Bundle bundle = new Bundle();
         bundle.putString("LoginEvent", "onAccountCreated");
         FirebaseAnalytics.getInstance(getContext()).logEvent("AccountDialog", bundle);
      } catch (Exception exception) {}
   }

   @Override
   public void silentDismiss() {
      if (_accountListener != null) {
         _accountListener.onDismiss(null);
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The host activity becomes the listener only if it implements OnAccountDialogListener.
      // Otherwise every host callback here is skipped.
      if (context instanceof OnAccountDialogListener) {
         _accountListener = (OnAccountDialogListener) context;
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Cleared on detach, so no callback reaches an activity the fragment has left.
      _accountListener = null;
   }

   /**
    * Reads the create-account URL again. If it is empty, nothing is started.
    */
   private void openCreateAccountWebView() {
      String url = getContext().getResources().getString(R.string.afsmt_create_account_url);

      if (!TextUtils.isEmpty(url)) {
         Intent intent = new Intent(getContext(), WebViewActivity.class);
         // It is started from the fragment's context, not with a result.
         intent.putExtra(WebViewActivity.ARG_URL, url);
         getContext().startActivity(intent);
      }
   }

   /**
    * Uses a separate forgot-password URL string. If it is empty, the click does nothing: there is
    * no fallback to the in-app reset page.
    */
   private void openResetPasswordWebView() {
      String url = getResources().getString(R.string.afsmt_forgot_password_url);
      if (!TextUtils.isEmpty(url)) {
         Intent intent = new Intent(getContext(), WebViewActivity.class);
         intent.putExtra(WebViewActivity.ARG_URL, url);
         getContext().startActivity(intent);
      }
   }

   @Override
   public void onDisplayMessageToLoginView(String message, boolean isError) {
      showStandardConnectView();
      _loginView.displayMessage(message, isError);
      FirebaseCrashController.log(message);
   }


   /**
    * Wraps the message under ACCOUNT_DISMISS_MESSAGE and hands it to the host. The fragment does
    * not remove itself here.
    */
   private void dismiss(String message) {
      Bundle bundle = new Bundle();
      bundle.putString(ACCOUNT_DISMISS_MESSAGE, message);

      if (_accountListener != null) {
         _accountListener.onDismiss(bundle);
      }
   }

   /**
    * Implemented by the host activity to receive the results of the account screen. onDismiss
    * comes before the matching linked, unlinked or created call.
    */
   public interface OnAccountDialogListener {
      /**
       * Called when account dialog is dismissed, along with additional data.
       *
       * @param bundle the additional data
       */
      void onDismiss(@Nullable Bundle bundle);

      /**
       * Called when user successfully connect when dialog is opened.
       */
      void onAccountLinked();

      /**
       * Called when user disconnects when dialog is opened.
       */
      void onAccountUnlinked();

      /**
       * Called when user account creation is done
       */
      void onAccountCreated();
   }


}
