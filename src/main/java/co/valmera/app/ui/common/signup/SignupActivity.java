/*
 * Collects a new user's name, email and mobile number, plus an optional profile picture, and
 * passes them to the injected presenter as a signup request. onCreate reads the login details from
 * the launching intent and finishes at once if any required extra is missing. Otherwise it binds
 * the views, attaches the presenter, and prefills and locks fields from the user details. Done
 * validates the fields, may go through the OTP screen (request code 1354) and may upload a picked
 * picture with FileUploadTask before it calls submitSignup. A bottom-sheet country picker uses the
 * intent's country list, grouped under letter headers; choosing a country changes the dial code
 * and clears the mobile field.
 */
package co.valmera.app.ui.common.signup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.di.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.checkUser.CheckUserActivity;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.common.splash.KSplashActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.utils.ChatConstants.UserType;
import co.valmera.app.utils.ChatConstants.YesNoFlag;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ImageLoader;
import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.client.core.ui.screens.common.FlagUtils;
import app.client.core.ui.screens.common.upload.UploadCallback;
import app.client.core.ui.screens.signup.CountryAdapter;
import app.client.core.ui.screens.signup.MvpPresenter;
import app.client.core.ui.screens.signup.SignupView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import app.client.core.utils.FileUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements SignupView, so the presenter can call navigateToHome and navigateToOtp, and
 * CountryAdapterListener, so the picker's adapter can report onCountrySelected.
 */
public class SignupActivity extends BaseActivity implements SignupView, CountryAdapter.CountryAdapterListener {

     @BindView(R.id.et_name)
     public EditText et_name;

     @BindView(R.id.et_email)
     public EditText et_email;

     @BindView(R.id.et_mobile)
     public EditText et_mobile;

     @BindView(R.id.iv_user_image)
     public CircularImageView imageViewUser;

     @BindView(R.id.b_fb_login)
     public RelativeLayout fbLogin;

     @BindView(R.id.rl_seperator)
     public RelativeLayout rl_seperator;

     @BindView(R.id.tv_fb_connect)
     public TextView tv_fb_connect;

     @BindView(R.id.tv_terms_conditions)
     public TextView tv_terms_conditions;

     @BindView(R.id.tv_cc_initial)
     public TextView tv_cc_initial;

     @BindView(R.id.iv_mobile_verified)
     public ImageView ivMobileVerified;

     @BindView(R.id.iv_email_verified)
     public ImageView ivEmailVerified;

     @Inject
     public MvpPresenter<SignupView> presenter;
     /**
      * A value of 0 turns on OTP bypass, locks the mobile field, shows the mobile-verified icon
      * and blocks the country picker; 1 prefills the email field from mobileOrEmail.
      */
     public int loginType = 0;
     public String profilePicPath;
     /**
      * Both otpToken and sessionId start with the intent's values and are replaced by whatever the
      * OTP screen returns on request 1354.
      */
     public String otpToken = "";
     public String mobileOrEmail;
     public long sessionId;
     public UserBaseModel userDetails;
     /**
      * Matched case-insensitively against each list entry's code in findSelectedCountry; stays
      * "IN" only until onCreate copies the intent extra.
      */
     public String countryCode = "IN";
     /**
      * Cleared by onCountrySelected, so once the user picks a country, an Indian number goes
      * through the verification check in onDoneClicked.
      */
     public boolean isOtpBypassed = false;
     /**
      * These fields default to NO here, but onCreate reads the intent with YES as the fallback, so
      * a launch without the extras behaves as YES.
      */
     public int isRetryViaCallEnabled = YesNoFlag.NO.getValue();
     public int isMobileVerificationRequired = YesNoFlag.NO.getValue();
     public Handler handler;
     public ArrayList<CountryResponse> countryList;
     public CountryResponse selectedCountry;
     public BottomSheetDialog countryDialog;
     public FileUploadTask uploadTask;
     /**
      * Keeps the locked-name snackbar to one showing per activity instance.
      */
     public boolean nameLockToastShown;
     /**
      * Checked in onBackPressed to decide between restarting at the splash screen and a normal
      * back.
      */
     public int startedByGuest = YesNoFlag.NO.getValue();

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_signup);

          // All four string extras and the parcelable must be present and the session id nonzero;
          // any single gap sends control to finish().
          if (getIntent() != null &&
                  getIntent().getStringExtra("param_mobile_number_or_email") != null &&
                  getIntent().getParcelableExtra("param_details") != null &&
                  getIntent().getStringExtra("param_otp_token") != null &&
                  getIntent().getStringExtra("param_country_code") != null &&
                  getIntent().getLongExtra("param_session_id", 0) != 0) {
               mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
               loginType = getIntent().getIntExtra("param_login_type", 0);

               if (loginType == 0) {
                    isOtpBypassed = true;   // If login type is mobile then bypass OTP
               }
               userDetails = getIntent().getParcelableExtra("param_details");
               sessionId = getIntent().getLongExtra("param_session_id", 0);
               otpToken = getIntent().getStringExtra("param_otp_token");
               countryCode = getIntent().getStringExtra("param_country_code");
               isMobileVerificationRequired = getIntent().getIntExtra("param_is_mobile_verification_required", YesNoFlag.YES.getValue());
               isRetryViaCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", YesNoFlag.YES.getValue());
               // The list, when present, is replaced by its grouped form, so every later reader of
               // countryList, including findSelectedCountry and the adapter, sees the inserted
               // header rows.
               if (getIntent().getParcelableArrayListExtra("param_country") != null) {
                    countryList = getIntent().getParcelableArrayListExtra("param_country");
                    countryList = groupCountriesByLetter(countryList);
               }
               startedByGuest = getIntent().getIntExtra("param_startedby_guest", YesNoFlag.NO.getValue());
          } else {
               // Returning right after finish() means none of the view or presenter setup runs
               // when the details are missing.
               finish();
               return;
          }

          // bindAndAttach must come first because initViews writes into the bound views; the
          // handler is only needed later, by the upload failure callback.
          bindAndAttach();
          initViews();
          handler = new Handler();

     }

     public void bindAndAttach() {
          // Views are bound first, then the component injects the presenter, and onAttach runs
          // last because it needs the injected instance.
          setUnbinder(ButterKnife.bind(this));

          // inject dependencies through the activity component
          getActivityComponent().inject(this);

          // attach this mvp view to the presenter
          presenter.onAttach(this);
     }

     public void initViews() {
          countryDialog = new BottomSheetDialog(this);
          // The result is null when countryCode matches no non-header entry; showCountryPicker
          // then falls back to a default India entry.
          selectedCountry = findSelectedCountry();
          Drawable placeHolderIcon = ContextCompat.getDrawable(this, R.drawable.shape_circle_camera);
          // userDetails is non-null here because onCreate finishes before reaching this point
          // unless the parcelable extra exists.
          ImageLoader.loadImageWithPlaceholder(imageViewUser, userDetails.getImageUrl(), placeHolderIcon);
          setupTermsText();
          populateFields();
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);

          // The 233 branch reads the SELECTED_PHOTOS list and uses only its first entry; an empty
          // list changes nothing.
          if (requestCode == 233) {

               if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Uri> mSelected = new ArrayList<>();
                    mSelected.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));

                    if (mSelected.size() < 1)
                         return;

                    File image = new File(FileUtils.getPath(this, mSelected.get(0).toString()));
                    // A file outside the size range leaves any previously chosen picture in place.
                    if (!FileUtils.isFileSizeValid(image)) {
                         toast("Selected picture should be 1KB - 10MB");
                         return;
                    }

                    // Only the path is kept here; the upload waits until Done is tapped.
                    profilePicPath = image.getAbsolutePath();
                    ImageLoader.loadImage(imageViewUser, profilePicPath);
               }
          } else if (requestCode == 1354) {
               //handle otp response
               if (resultCode == Activity.RESULT_OK) {
                    // Both openOtpScreen and navigateToOtp start the OTP screen with 1354, so
                    // their results are handled the same way here.
                    otpToken = data.getStringExtra("param_otp_token");
                    sessionId = data.getLongExtra("param_session_id", 0);
                    // A token plus a nonzero session id submits the signup; without them, the OTP
                    // screen is reopened for the current number only when verification is
                    // required, otherwise nothing happens until Done is tapped again.
                    if (!TextUtils.isEmpty(otpToken) && sessionId != 0) {
                         submitWithImage();
                    } else if (isMobileVerificationRequired == YesNoFlag.YES.getValue()) {
                         openOtpScreen(et_mobile.getText().toString().trim());
                    }
               }
          }
     }

     @Override
     public void onDestroy() {
          // Before destruction, any running upload is cancelled, the presenter detached and
          // pending handler posts, such as the upload-failure toast, dropped.
          if (uploadTask != null) {
               uploadTask.cancel(true);
          }
          if (presenter != null) {
               presenter.onDetach();
          }
          if (handler != null) {
               handler.removeCallbacksAndMessages(null);
          }
          super.onDestroy();
     }

     @Override
     public ActivityComponent getComponent() {
          return null;
     }

     @Override
     public void navigateToHome() {
          Intent i = null;
          // A student goes to the student home; anyone else goes to the user check screen when the
          // presenter asks for it, and otherwise to the tutor home.
          if (presenter.isStudent()) {
               i = new Intent(this, StudentHomeActivity.class);
          } else if (presenter.needsUserCheck()) {
               i = new Intent(this, CheckUserActivity.class);
          } else {
              i = new Intent(this, HomeActivity.class);
          }

          AnalyticsTracker.INSTANCE.onSignupComplete(this);
          // Clearing the task leaves no way back to signup from the home screen.
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(i);
          finish();
     }

     @Override
     public void navigateToOtp() {
          Intent i = new Intent(this, OtpActivity.class);
          i.putExtra("param_mobile_number_or_email", mobileOrEmail);
          startActivityForResult(i, 1354);
     }

     @OnClick(R.id.iv_user_image)
     public void onChangeImageClicked() {
          String reqPermissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

          // The picker opens only when both camera and storage are granted; otherwise request code
          // 1 asks for the subset the presenter returns.
          if (isPermissionGranted(reqPermissions[0]) && isPermissionGranted(reqPermissions[1])) {
               FilePickerBuilder pickerBuilder = FilePickerBuilder.getInstance();
               pickerBuilder.setMaxCount(1);
               pickerBuilder.setActivityTheme(R.style.FilePickerTheme);
               pickerBuilder.enableCameraSupport(true);
               pickerBuilder.sortDocumentsBy(SortingTypes.NAME);
               pickerBuilder.pickPhoto(this);
          } else {
               requestPermissionWithCode(1, presenter.getPermissionsToRequest(reqPermissions));
          }
     }

     @Override
     public void onPermissionResult(int requestCode, boolean granted) {
          // requestCode is not checked; a grant opens the same single-photo picker that
          // onChangeImageClicked uses.
          if (!granted) {
               showMessage(R.string.camera_storage_permission_alert);
          } else {
               FilePickerBuilder pickerBuilder = FilePickerBuilder.getInstance();
               pickerBuilder.setMaxCount(1);
               pickerBuilder.setActivityTheme(R.style.FilePickerTheme);
               pickerBuilder.enableCameraSupport(true);
               pickerBuilder.sortDocumentsBy(SortingTypes.NAME);
               pickerBuilder.pickPhoto(this);
          }
     }

     @OnClick(R.id.b_done)
     public void onDoneClicked() {

          // Checks run in order name, email, email format, mobile; the first failure sets an error
          // on that field and stops.
          if (TextUtils.isEmpty(et_name.getText().toString())) {
               et_name.setError("Field cannot be empty");
               return;
          }

          if (TextUtils.isEmpty(et_email.getText().toString())) {
               et_email.setError("Field cannot be empty");
               return;
          }

          if (!presenter.isValidEmail(et_email.getText().toString().trim())) {
               et_email.setError("Enter valid email id");
               return;
          }

          if (TextUtils.isEmpty(et_mobile.getText().toString())) {
               et_mobile.setError("Field cannot be empty");
               return;
          }

          // This local shadows the field and resolves to "IN" when no country is selected or its
          // code is null or empty.
          String countryCode = selectedCountry != null ? (selectedCountry.getCourtryCode() != null && !TextUtils.isEmpty(selectedCountry.getCourtryCode())) ? selectedCountry.getCourtryCode() : "IN" : "IN";
          // Only an Indian number gets the length check; for example, a nine-character "987654321"
          // is rejected, while a number for any other country goes straight to submission.
          if (countryCode.equalsIgnoreCase("IN")) {
               if (!(et_mobile.getText().toString().trim().length() == 10)) {
                    et_mobile.setError("Enter a valid 10 digit mobile number");
                    return;
               }

               // For India: mobile login submits directly, otherwise a required verification opens
               // OTP first, and the remaining case submits directly.
               if (isOtpBypassed) {                   // If login type is mobile
                    submitWithImage();
               } else if (isMobileVerificationRequired == YesNoFlag.YES.getValue()) {
                    openOtpScreen(et_mobile.getText().toString().trim());
               } else {
                    submitWithImage();
               }
          } else {
               submitWithImage();
          }
     }

     public final void submitWithImage() {
          // With no picture, or a path whose file no longer exists, signup goes ahead with
          // profilePicPath as it is; otherwise loading is shown and signup continues from the
          // upload callback.
          if (profilePicPath == null
                  || !new File(profilePicPath).exists()) {
               submitSignup(profilePicPath);
          } else {
               File image = new File(profilePicPath);
               showLoading();
               uploadProfileImage(image);
          }
     }

     public final void uploadProfileImage(File image) {
          // The presenter's access token goes with the file, and the task is kept in uploadTask so
          // onDestroy can cancel it.
          uploadTask = new FileUploadTask(image, presenter.getAccessToken(), true);
          uploadTask.setUploadCallback(new UploadCallback() {
               @Override
               public void onSuccess(Attachment attachment) {
                    hideLoading();
                    // Loading is hidden before signup starts, using the URL of the returned
                    // attachment as the picture.
                    submitSignup(attachment.getUrl());
               }

               @Override
               public void onProgress(Long progress) {

               }

               @Override
               public void onFailure(Exception e) {
                    // Hiding the loader and showing the toast are posted through the handler,
                    // while signup still proceeds with an empty picture URL.
                    handler.post(() -> {
                         hideLoading();
                         toast("Error uploading profile picture\nSigning Up now");
                    });
                    submitSignup("");
               }
          });
          uploadTask.execute();
     }

     public final void submitSignup(String profilePicUrl) {
          String name = et_name.getText().toString().trim();
          String email = et_email.getText().toString().trim();
          String mobile = et_mobile.getText().toString().trim();
          // Non-digit separators are stripped from the ISO field, for example "+91" becomes "91"
          // and "+1 684" becomes "1684"; with no usable selection it is "91".
          String countryDialCode = ((selectedCountry != null) && !TextUtils.isEmpty(selectedCountry.getCountryISO())) ?
                  selectedCountry.getCountryISO().trim().replace("+", "").replace(" ", "").replace(",", "") : "91";
          // The user type comes from the intent's user details, not from anything edited on this
          // screen.
          presenter.signUp(loginType, userDetails.getType(), name, countryDialCode, mobile, email, otpToken, profilePicUrl, sessionId);
     }

     @OnClick(R.id.iv_back)
     public void onBackClick() {
          onBackPressed();
     }

     @Override
     public void onBackPressed() {
          // A guest-started signup restarts at the splash screen with a cleared task instead of
          // returning to the previous screen.
          if (FlagUtils.isTrue(startedByGuest)) {
               Intent intent = new Intent(this, KSplashActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
               finish();
          } else {
               super.onBackPressed();
          }
     }

     @OnClick(R.id.ll_ccountry)
     public void onCountryClick() {
          // With no country list in the launching intent the picker never opens, whatever the
          // login type.
          if (countryList != null && countryDialog != null && loginType != 0) {
               // If login type is 0 then this is mobile login.. so bypass the below details.
               showCountryPicker();
          }
     }

     public void openOtpScreen(String mobileOrEmail) {
          Intent intent = new Intent(this, OtpActivity.class);
          intent.putExtra("param_mobile_number_or_email", mobileOrEmail);
          // Login type 0 is always sent along with the retry-via-call flag; the result returns
          // through onActivityResult on 1354.
          intent.putExtra("PARAM_LOGIN_TYPE", 0);
          intent.putExtra("param_is_retry_via_call_enabled", isRetryViaCallEnabled);
          startActivityForResult(intent, 1354);
     }

     /**
      * Assumes names are sorted, since a header is added whenever the first letter differs from
      * the previous item; for example Albania, Algeria, Bahamas becomes A, Albania, Algeria, B,
      * Bahamas, and an empty list gives an empty result.
      */
     public ArrayList<CountryResponse> groupCountriesByLetter(ArrayList<CountryResponse> countryList) {
          ArrayList<CountryResponse> groupedCountries = new ArrayList<>();

          for (int i = 0; i < countryList.size(); i++) {
               CountryResponse countryItem = countryList.get(i);
               // The first entry always gets a header, so the grouped list starts with a header
               // row when the input is not empty.
               if (i == 0) {
                    CountryResponse countryHeader = new CountryResponse();
                    String header = String.valueOf(countryItem.getCountryname().charAt(0)).toUpperCase();
                    countryHeader.setCountryname(header);
                    countryHeader.setHeader(true);
                    groupedCountries.add(countryHeader);
                    groupedCountries.add(countryItem);
               } else {
                    CountryResponse previousCountry = countryList.get(i - 1);
                    String currentChar = String.valueOf(countryItem.getCountryname().charAt(0)).toLowerCase();
                    String prevChar = String.valueOf(previousCountry.getCountryname().charAt(0)).toLowerCase();
                    // The comparison ignores case, while the header text is uppercased, so
                    // "albania" and "Algeria" share one "A" header.
                    if (currentChar.equals(prevChar)) {
                         groupedCountries.add(countryItem);
                    } else {
                         CountryResponse countryHeader = new CountryResponse();
                         String header = String.valueOf(countryItem.getCountryname().charAt(0)).toUpperCase();
                         countryHeader.setCountryname(header);
                         countryHeader.setHeader(true);
                         groupedCountries.add(countryHeader);
                         groupedCountries.add(countryItem);
                    }
               }
          }
          return groupedCountries;
     }

     public final CountryResponse findSelectedCountry() {
          // With no list, a default India entry is built and also stored in selectedCountry; with
          // a list, the match on countryCode ignores case, and header rows, which hold no code,
          // are skipped.
          if (countryList == null || countryList.isEmpty()) {
               selectedCountry = new CountryResponse();
               selectedCountry.setCountryname("India");
               selectedCountry.setCountryFlag("\ud83c\uddee\ud83c\uddf3");
               selectedCountry.setCountryISO("+91");
               selectedCountry.setCourtryCode("IN");
               return selectedCountry;
          } else {
               for (CountryResponse countryItem : countryList) {
                    if (countryItem.isHeader()) {
                         continue;
                    }
                    String itemCode = countryItem.getCourtryCode().toLowerCase();
                    if (itemCode.equals(countryCode.toLowerCase())) {
                         return countryItem;
                    }
               }
               // Reached only when no non-header entry has a matching code.
               return null;
          }
     }

     public final void populateFields() {
          // Only non-tutors get a locked name, and only when the user details already hold one; a
          // tutor's name field keeps its layout settings.
          if (userDetails.getType() != UserType.TUTOR.getValue()) {
               if (!TextUtils.isEmpty(userDetails.getName())) {
                    et_name.setText(userDetails.getName());
                    et_name.setFocusable(false);
                    et_name.setInputType(InputType.TYPE_NULL);
                    et_name.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
                    // The locked field can't take focus, so this click listener is the only
                    // response to a tap, and it explains why the field is locked.
                    et_name.setOnClickListener(v -> {
                         if (!nameLockToastShown) {
                              showSnackbar("Name has been set by your tutor!", true);
                              nameLockToastShown = true;
                         }
                    });
               } else {
                    et_name.setEnabled(true);
                    et_name.setTextColor(ContextCompat.getColor(this, R.color.black));
               }
          }

          if (!TextUtils.isEmpty(userDetails.getMobile())) {
               String mobileNumber = userDetails.getMobile();
               // Strips one prefix only when the number is longer than 10; for example
               // "919876543210" and "+919876543210" both become "9876543210".
               if (mobileNumber.length() > 10) {                          //In case extra digits exist than removing them. eg: 0, +91, 91
                    if (mobileNumber.startsWith("0")) {
                         mobileNumber = mobileNumber.substring(1);
                    } else if (mobileNumber.startsWith("91")) {
                         mobileNumber = mobileNumber.substring(2);
                    } else if (mobileNumber.startsWith("+91")) {
                         mobileNumber = mobileNumber.substring(3);
                    }
               }
               et_mobile.setText(mobileNumber);
               et_mobile.setFocusable(false);
               et_mobile.setInputType(InputType.TYPE_NULL);
          } else if (loginType == 0) {
               et_mobile.setText(mobileOrEmail);
               et_mobile.setFocusable(false);
               et_mobile.setInputType(InputType.TYPE_NULL);
          }

          if (!TextUtils.isEmpty(userDetails.getEmail())) {
               et_email.setText(userDetails.getEmail());
               et_email.setFocusable(false);
               et_email.setInputType(InputType.TYPE_NULL);
          } else if (loginType == 1) {
               et_email.setText(mobileOrEmail);
               et_email.setFocusable(false);
               et_email.setInputType(InputType.TYPE_NULL);
          }

          // The verified icon follows the login type, not which fields were prefilled.
          if (loginType == 0) {
               ivEmailVerified.setVisibility(View.GONE);
               ivMobileVerified.setVisibility(View.VISIBLE);
          } else {
               ivEmailVerified.setVisibility(View.VISIBLE);
               ivMobileVerified.setVisibility(View.GONE);
          }
     }

     public final void setupTermsText() {
          try {
               SpannableString spanString = new SpannableString(this.getString(R.string.str_terms_and_conditions_new));
               ClickableSpan termsAndConditionClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                         // Tapping the span opens the terms page through ErrorLogger.openUrl.
                         ErrorLogger.openUrl(SignupActivity.this, "https://terms.example/termsOfUse.html");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                         super.updateDrawState(ds);
                         ds.setUnderlineText(true);
                         ds.setColor(getResources().getColor(R.color.link));
                    }
               };
               // The link starts at character offset 32 and runs to the end, so the string must be
               // longer than 32 characters; otherwise setSpan throws and the catch leaves the text
               // unset.
               spanString.setSpan(termsAndConditionClick, 32, getString(R.string.str_terms_and_conditions_new).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               tv_terms_conditions.setText(spanString);
               // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
               // highlight hides the tint that a press would otherwise show.
               tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
               tv_terms_conditions.setHighlightColor(Color.TRANSPARENT);
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Each call inflates a fresh sheet and sets it as the dialog's content, replacing the
      * previous one.
      */
     public void showCountryPicker() {
          if (countryList != null) {
               View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_country_picker, null);
               RecyclerView rv_country = view.findViewById(R.id.rv_country);
               ImageView iv_close = view.findViewById(R.id.iv_close);
               SearchView search_view = view.findViewById(R.id.search_view);
               TextView tv_search = view.findViewById(R.id.tv_search);
               TextView tv_country_name = view.findViewById(R.id.tv_country_name);
               LinearLayout ll_current_country = view.findViewById(R.id.ll_current_country);

               // With no selection, or one without a flag, a default India entry becomes
               // selectedCountry and is shown in the current-country row.
               if (selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getCountryFlag())) {
                    StringBuilder countryText = new StringBuilder()
                            .append(selectedCountry.getCountryFlag()).append("   ")
                            .append(selectedCountry.getCountryname())
                            .append(" ").append("(").append(selectedCountry.getCountryISO()).append(")");
                    tv_country_name.setText(countryText);
               } else {
                    selectedCountry = new CountryResponse();
                    selectedCountry.setCountryname("India");
                    selectedCountry.setCountryFlag("\ud83c\uddee\ud83c\uddf3");
                    selectedCountry.setCountryISO("+91");
                    selectedCountry.setCourtryCode("IN");
                    StringBuilder countryText = new StringBuilder()
                            .append(selectedCountry.getCountryFlag()).append("   ")
                            .append(selectedCountry.getCountryname())
                            .append(" ").append("(").append(selectedCountry.getCountryISO()).append(")");
                    tv_country_name.setText(countryText);
               }

               final LinearLayout searchPlate = search_view.findViewById(R.id.search_plate);
               searchPlate.setBackgroundColor(getResources().getColor(R.color.white));


               // Tapping the current-country row reselects it through onCountrySelected, which
               // still clears the mobile field.
               tv_country_name.setOnClickListener(view1 -> {
                    onCountrySelected(selectedCountry);
               });

               // The adapter gets the grouped list, headers included, in both list arguments.
               CountryAdapter countryAdapter = new CountryAdapter(this, countryList, countryList, this);
               setupSearch(search_view, tv_search, countryAdapter, ll_current_country);
               rv_country.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
               rv_country.setAdapter(countryAdapter);
               countryDialog.setContentView(view);
               iv_close.setOnClickListener(v -> countryDialog.cancel());
               rv_country.setNestedScrollingEnabled(false);
               countryDialog.show();
          }
     }

     @Override
     public void onCountrySelected(CountryResponse country) {
          // Any pick, even of the same country, drops the OTP bypass, empties the mobile field and
          // hides its verified icon.
          isOtpBypassed = false;
          et_mobile.setText("");
          ivMobileVerified.setVisibility(View.GONE);
          selectedCountry = country;
          // The dialog closes and the dial-code label updates only when the ISO field is
          // non-empty; selectedCountry is replaced either way.
          if (!TextUtils.isEmpty(country.getCountryISO())) {
               if (countryDialog != null) {
                    countryDialog.cancel();
                    tv_cc_initial.setText(selectedCountry.getCountryISO());
               }
          }
     }

     public final void setupSearch(SearchView searchView, TextView tv_search, CountryAdapter countryAdapter, LinearLayout ll_current_country) {
          // Opening search widens the search view, hides the label and current-country row, and
          // expands the sheet to full height; a failure to find the sheet is logged and ignored.
          searchView.setOnSearchClickListener(v -> {
               LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchView.getLayoutParams();
               layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
               tv_search.setVisibility(View.GONE);
               ll_current_country.setVisibility(View.GONE);
               try {
                    FrameLayout bottomSheet = countryDialog.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                         BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                         bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
               } catch (Exception e) {
                    ErrorLogger.logException(e);
               }
          });

          // Closing restores the original layout; returning false lets the SearchView carry out
          // its default close.
          searchView.setOnCloseListener(() -> {
               LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchView.getLayoutParams();
               layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
               tv_search.setVisibility(View.VISIBLE);
               ll_current_country.setVisibility(View.VISIBLE);
               return false;
          });

          // Tapping the "search" label opens the iconified search view and hides the label.
          tv_search.setOnClickListener(v -> {
               if (searchView.isIconified()) {
                    tv_search.setVisibility(View.GONE);
                    searchView.setIconified(false);
               }
          });

          searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
               @Override
               public boolean onQueryTextSubmit(String query) {
                    return false;
               }

               @Override
               public boolean onQueryTextChange(String newText) {
                    // An empty query restores the full list instead of filtering, and returning
                    // true marks the change as handled.
                    if (TextUtils.isEmpty(newText)) {
                         countryAdapter.resetList();
                    } else {
                         countryAdapter.getFilter().filter(newText);
                    }
                    return true;
               }
          });
     }
}
