/*
 * Runs a login screen with two paths: phone number plus a four-digit SMS code, and, when
 * HmsHelper.isHuaweiChannel is set, a Huawei account sign-in offered first. Taps go through
 * onClick to a LoginContract.Presenter, which reports back through the LoginView callbacks.
 * onCodeSent swaps the phone layout for the code layout and starts a resend countdown. Both
 * agreement checkboxes share one agreed flag that gates both the code request and the Huawei
 * sign-in. CountdownTask shares countdown, timer and pauseTime with the activity, and it posts
 * each timer tick back onto the UI thread.
 */
package com.lorverel.photo.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photo.R;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.H5Activity;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Page name used by the analytics page start in onResume and page end in onPause.
     */
    private static final String LOGIN_PAGE_NAME = "登录";
    private ImageView backButton;
    private LinearLayout loginLayout;
    TextView nextButton;
    private EditText phoneEdit;
    private TextView agreementText; // 协议文本
    private ImageView phoneClearButton;
    private LinearLayout verifyLayout;
    private TextView verifyPhoneText;
    private EditText codeEdit;
    private TextView resendText;
    private TextView codeDigit1;
    private TextView codeDigit2;
    private TextView codeDigit3;
    private TextView codeDigit4;

    private LoginContract.Presenter presenter;

    /**
     * One Timer for the activity's lifetime. Each code request schedules a new CountdownTask on
     * it; onDestroy cancels it and sets it to null, after which onCodeSent skips scheduling.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left before a resend is allowed; set by onCodeSent and decremented by CountdownTask
     * on the UI thread.
     */
    private int countdown = 60;
    /**
     * Wall-clock time of the last onPause, read by CountdownTask's finishing branch to subtract
     * the elapsed seconds.
     */
    private long pauseTime = 0;
    private TextView titleText;
    private LinearLayout inputLayout;

    /**
     * Shared by both checkbox frames and initially false, so a code request and the Huawei sign-in
     * are refused until one of them is tapped.
     */
    private boolean agreed; // 协议是否被同意
    private ImageView huaweiCheckBox;
    private ImageView checkBox;
    private LinearLayout huaweiPrivacyLayout;
    private TextView huaweiLoginText;
    private TextView huaweiAgreementText;

    /**
     * Exclusive end of the first occurrence of subText, paired with startIndexOf to form a span
     * range; for example, "和" in "《用户协议》和《隐私政策》" gives 6 to 7.
     */
    private int indexAfter(String text, String subText){
        return text.indexOf(subText) + subText.length();
    }

    private int startIndexOf(String text, String subText){
        return text.indexOf(subText);
    }

    /**
     * Huawei channel: the title is shown, the phone input is hidden with INVISIBLE, and the next
     * button is relabelled as a phone-login entry and left clickable, so its first tap reveals the
     * input (see onClick). Otherwise the phone form is shown with the button gray and unclickable
     * until the phone watcher sees 11 characters.
     */
    private void updateLoginModeView() {
        if (HmsHelper.isHuaweiChannel){
            titleText.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.INVISIBLE);
            nextButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pay_bg_corner));
            huaweiLoginText.setVisibility(View.VISIBLE);
            nextButton.setText("手机号登录");
            huaweiLoginText.setText("华为帐号登录");
            huaweiPrivacyLayout.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            nextButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_btn_gray_corner));
            nextButton.setText("下一步");
            nextButton.setClickable(false);
            huaweiLoginText.setVisibility(View.GONE);
            huaweiPrivacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and registers this activity as click handler for back, next, phone-clear,
     * Huawei login and both checkbox frames. The resend label only gets its listener later, once
     * resending is allowed.
     */
    private void initViews() {
        huaweiLoginText = (TextView) findViewById(R.id.mTvHuaWei);
        huaweiPrivacyLayout = (LinearLayout) findViewById(R.id.mLlHwPrivacy);
        checkBox = (ImageView) findViewById(R.id.mCheckBox);
        huaweiCheckBox = (ImageView) findViewById(R.id.mCheckBoxHw);
        titleText = (TextView) findViewById(R.id.mTvTitle);
        inputLayout = (LinearLayout) findViewById(R.id.mLlInput);
        backButton = (ImageView) findViewById(R.id.login_back);
        loginLayout = (LinearLayout) findViewById(R.id.login_login_layout);
        nextButton = (TextView) findViewById(R.id.login_nextbtn);
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        agreementText = (TextView) findViewById(R.id.login_user_argreenment);
        huaweiAgreementText = (TextView) findViewById(R.id.login_user_argreenmentHw);
        phoneClearButton = (ImageView) findViewById(R.id.login_phone_delete);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        huaweiLoginText.setOnClickListener(this);
        findViewById(R.id.mFlCheckBox).setOnClickListener(this);
        findViewById(R.id.mFlCheckBoxHw).setOnClickListener(this);

        verifyLayout = (LinearLayout) findViewById(R.id.login_verify_layout);
        verifyPhoneText = (TextView) findViewById(R.id.login_verify_phone);
        codeEdit = (EditText) findViewById(R.id.login_verifycode_edit);
        resendText = (TextView) findViewById(R.id.login_verify_time);
        codeDigit1 = (TextView) findViewById(R.id.login_verify_code1);
        codeDigit2 = (TextView) findViewById(R.id.login_verify_code2);
        codeDigit3 = (TextView) findViewById(R.id.login_verify_code3);
        codeDigit4 = (TextView) findViewById(R.id.login_verify_code4);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables the next button and shows the clear button; any
                // other length disables the button and hides the clear button again.
                if (phoneEdit.getText().length() == 11) {
                    nextButton.setClickable(true);
                    nextButton.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.pay_bg_corner));
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.login_btn_gray_corner));
                    phoneClearButton.setVisibility(View.GONE);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verification fires every time the text reaches four characters, so deleting a
                // digit and retyping it asks the presenter again. The digit boxes are refreshed
                // afterwards in either case.
                if (codeEdit.getText().length() == 4) {
                    presenter.verifyCode(phoneEdit.getText().toString(), codeEdit.getText().toString());
                }
                String code = codeEdit.getText().toString();
                updateCodeDigits(code);
            }
        });
    }

    /**
     * Mirrors the code field onto four single-character boxes; for example, "37" puts "3" in box 1
     * and "7" in box 2 and clears boxes 3 and 4. Length 0, or anything over 4, falls to default
     * and clears all four.
     */
    private void updateCodeDigits(String code) {
        switch (code.length()){
            case 1:
                codeDigit1.setText(code);
                codeDigit2.setText("");
                codeDigit3.setText("");
                codeDigit4.setText("");
                break;
            case 2:
                codeDigit1.setText(code.substring(0, 1));
                codeDigit2.setText(code.substring(1, 2));
                codeDigit3.setText("");
                codeDigit4.setText("");
                break;
            case 3:
                codeDigit1.setText(code.substring(0, 1));
                codeDigit2.setText(code.substring(1, 2));
                codeDigit3.setText(code.substring(2, 3));
                codeDigit4.setText("");
                break;
            case 4:
                codeDigit1.setText(code.substring(0, 1));
                codeDigit2.setText(code.substring(1, 2));
                codeDigit3.setText(code.substring(2, 3));
                codeDigit4.setText(code.substring(3, 4));
                break;
            default:
                codeDigit1.setText("");
                codeDigit2.setText("");
                codeDigit3.setText("");
                codeDigit4.setText("");
        }
    }

    /**
     * Shows a progress toast, then hands the access token from HmsHelper.signIn's callback to the
     * presenter's Huawei-token login.
     */
    private void loginWithHuaweiAccount(boolean isForceLogin) {
        ToastUtils.showShortToast("华为账号登录中，请稍后~~~");
        HmsHelper.signIn(isForceLogin, new HmsHelper.ResultCallback<String>() {
            @Override
            public void onResult(String accessToken) {
                presenter.loginWithHuaweiToken(accessToken);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The object is not kept here: presenter is assigned only in accept, so this constructor
        // must register itself through accept before any click or text change uses presenter.
        new LoginPresenterImpl(this);
        initViews();

        // Must run after initViews: the views are looked up there, and setOnClickListener there
        // makes nextButton clickable, so the setClickable(false) inside only sticks if it comes
        // later.
        updateLoginModeView();

        // Builds "《用户协议》和《隐私政策》": the user-agreement title spans indexes 0 to 6 and the privacy
        // title 7 to 13, and each gets a color span plus an AgreementSpan.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("《用户协议》");
        stringBuilder.append("和");
        stringBuilder.append("《隐私政策》");

        SpannableString string = new SpannableString(stringBuilder.toString());
        string.setSpan(
                new ForegroundColorSpan(Color.parseColor("#5972B9")),
                startIndexOf(stringBuilder.toString(), "《隐私政策》"),
                indexAfter(stringBuilder.toString(), "《隐私政策》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(
                new AgreementSpan(this, true),
                startIndexOf(stringBuilder.toString(), "《隐私政策》"),
                indexAfter(stringBuilder.toString(), "《隐私政策》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        string.setSpan(
                new ForegroundColorSpan(Color.parseColor("#5972B9")),
                startIndexOf(stringBuilder.toString(), "《用户协议》"),
                indexAfter(stringBuilder.toString(), "《用户协议》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(
                new AgreementSpan(this, false),
                startIndexOf(stringBuilder.toString(), "《用户协议》"),
                indexAfter(stringBuilder.toString(), "《用户协议》"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agreementText.setText(string);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links render but do
        // nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // The same SpannableString backs both agreement texts, so both open the same two pages.
        huaweiAgreementText.setText(string);
        huaweiAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending CountdownTask. Nulling the field makes onCodeSent skip
        // scheduling, since scheduling on a cancelled Timer throws IllegalStateException.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows the success toast, logs the analytics event and closes the screen.
     */
    private void onLoginSuccess() {
        ToastUtils.showShortToastStyled("登录成功", false);
        MobclickAgent.onEvent(this, "zm_me_login_success");
        finish();
    }

    @Override
    public void onResendEnabled() {
        phoneEdit.setEnabled(true);
        resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke_select));
        resendText.setText("重新获取");
        resendText.setOnClickListener(this);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLoginDone() {
        onLoginSuccess();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.showShortToastStyled("验证码发送成功", false);
        loginLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(this, "zm_me_verfy");

        verifyPhoneText.setText("+86 " + phoneEdit.getText().toString());

        // Trace: 59 is shown at once, and the first tick a second later shows 59 and sets 58. The
        // tick that sets 0 shows 1, and the following tick, the 60th, restores the resend link
        // about 60 seconds after posting.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                countdown = 59;
                // Removes the listener so the label cannot request another code while counting
                // down.
                resendText.setOnClickListener(null);
                if(timer != null){
                    // First tick after one second, then one every second; CountdownTask cancels
                    // only itself, so the Timer stays usable for the next request.
                    timer.schedule(new CountdownTask(), 1000, 1000);
                }
                resendText.setText(countdown + "秒后重新获取");
                resendText.setTextColor(getResources().getColor(R.color.login_hint));
            }
        });
    }

    @Override
    public void accept(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_nextbtn:
                // A visible input means the phone form is active, so this tap requests a code
                // after the empty and agreement checks. Otherwise (Huawei mode, input INVISIBLE)
                // the tap only reveals the phone form.
                if(inputLayout.getVisibility() == View.VISIBLE){
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        ToastUtils.showShortToast("手机号不能为空");
                        break;
                    }
                    if (!agreed) {
                        ToastUtils.showShortToast("请先同意协议后继续登录");
                        break;
                    }
                    presenter.requestVerifyCode(phoneEdit.getText().toString());
                    // Stays disabled through onCodeSent and is re-enabled only by onResendEnabled,
                    // so the number being verified cannot change.
                    phoneEdit.setEnabled(false);

                } else {
                    inputLayout.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    huaweiLoginText.setVisibility(View.GONE);
                    huaweiPrivacyLayout.setVisibility(View.GONE);
                    // Syncs this checkbox's icon with agreed, which may have been toggled through
                    // the Huawei checkbox while this one was hidden.
                    checkBox.setImageResource(agreed?R.mipmap.select_icon: R.mipmap.select_not_icon);
                }
                break;
            case R.id.login_verify_time:
                // Only reachable once the resend label has a listener, that is, after the
                // countdown ends or after onResendEnabled.
                presenter.requestVerifyCode(phoneEdit.getText().toString());
                phoneEdit.setEnabled(false);
                break;
            case R.id.login_phone_delete:
                phoneEdit.setText("");
                break;
            case R.id.mTvHuaWei:
                // Same agreement gate as the phone path; the sign-in is then requested with force
                // login set to true.
                if (!agreed) {
                    ToastUtils.showShortToast("请先同意协议后继续登录");
                    break;
                }
                loginWithHuaweiAccount(true);

                break;
            case R.id.mFlCheckBox:
                // Each checkbox flips the shared flag but updates only its own icon, choosing it
                // from the old value before the flip.
                checkBox.setImageResource(agreed?R.mipmap.select_not_icon:R.mipmap.select_icon);
                agreed = !agreed;
                break;
            case R.id.mFlCheckBoxHw:
                huaweiCheckBox.setImageResource(agreed?R.mipmap.select_not_icon:R.mipmap.select_icon);
                agreed = !agreed;
                break;
        }
    }

    /**
     * Clickable part of the agreement text; isPrivacy picks between the privacy-policy URL from
     * Constants and the bundled agree.html page.
     */
    static class AgreementSpan extends ClickableSpan {

        private boolean isPrivacy;
        private Context context;

        public AgreementSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the link color is not applied and the ForegroundColorSpan
            // color shows, with only the underline added.
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Opens the page in H5Activity through the h5_activity_url and h5_activity_title
            // extras. The context is the activity passed in onCreate, so no new-task flag is
            // needed.
            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("h5_activity_url", isPrivacy ? Constants.USER_PRIVACY_DETAIL_URL : "file:///android_asset/agree.html");
            intent.putExtra("h5_activity_title", isPrivacy ? "隐私政策" : "用户协议");
            context.startActivity(intent);
        }
    }

    /**
     * Runs on the Timer's thread; every countdown update and label change is posted with
     * runOnUiThread, so countdown is only read and written on the UI thread.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At 0 this task cancels itself and restores the resend link; otherwise
                        // the current value is shown and then decremented.
                        if (countdown == 0) {
                            CountdownTask.this.cancel();
                            resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke_select));
                            resendText.setText("重新获取");
                            resendText.setOnClickListener(LoginActivity.this);
                        } else {
                            resendText.setText(countdown + "秒后重新获取");
                            countdown--;
                        }

                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In this branch each tick subtracts the whole seconds since the last
                        // onPause. For example, 5000 ms with countdown 30 gives 25, and a result
                        // at or below zero ends the countdown.
                        long interval = System.currentTimeMillis() - pauseTime;
                        countdown -= interval / 1000;
                        if (countdown <= 0) {
                            CountdownTask.this.cancel();
                            resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke_select));
                            resendText.setText("重新获取");
                            resendText.setOnClickListener(LoginActivity.this);
                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resendText.setText(countdown + "秒后重新获取");
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded for CountdownTask's finishing branch.
        pauseTime = System.currentTimeMillis();

        MobclickAgent.onPageEnd(LOGIN_PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with the page end in onPause under the same page name.
        MobclickAgent.onPageStart(LOGIN_PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_me_login");
    }
}
