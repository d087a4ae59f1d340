/*
 * Lets the user create or edit a recipient address: a name, a mobile number, a province, city and
 * district chosen from a three-level picker, and a detailed address line. The activity is the view
 * of a presenter that it builds in onCreate and gets back through accept. The presenter sends the
 * add, update, delete and province-fetch requests and calls back into showLoading, hideLoading,
 * showProvinces and onSaveSuccess. Province data from the server is written to a JSON file.
 * Tapping the address row reads that file, flattens it into parallel name lists and posts a
 * message whose handler opens the picker. The picked area id is kept in selectedAreaId and sent on
 * save.
 */
package com.lorverel.photo.module.addressadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.address.AddressBean;
import com.lorverel.photo.bean.address.ProvinceBean;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.JsonFileUtils;
import com.lorverel.photo.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends Activity implements View.OnClickListener, AddressContract.AddressView {

    private LinearLayout nameLayout;
    private LinearLayout mobileLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailAddressLayout;
    private EditText nameInput;
    private EditText mobileInput;
    private TextView addressText;
    private EditText detailAddressInput;
    private TextView saveButton;
    private TextView deleteButton;
    private ImageView backButton;
    private TextView titleText;

    private AddressBean addressBean;
    private AddressContract.AddressPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Area id sent on save. It stays -1 in add mode until a picker selection is made, and in edit
     * mode it starts as the stored address's area id.
     */
    private int selectedAreaId = -1;

    private Handler handler;
    /**
     * Parallel picker data: provinces[i] is a province, cityNames[i][j] names its cities and
     * areaNames[i][j][k] names their districts. loadCityData builds all three.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private List<List<List<String>>> areaNames = new ArrayList<>();

    /**
     * 读取省市区数据
     */
    private void loadCityData() {
        // Rebuilds the picker data from the province file on every tap of the address row.
        provinces = JsonFileUtils.readJsonList(this, JsonFileUtils.provinceJsonFileName, ProvinceBean.class);
        // Cleared before refilling so that repeated taps do not append a second copy of every
        // province's lists; provinces itself is reassigned above.
        cityNames.clear();
        areaNames.clear();
        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            List<String> cityList = new ArrayList<>();
            List<List<String>> areaList = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getNodes().size(); j++) {//遍历该省份的所有城市
                cityList.add(provinces.get(i).getNodes().get(j).getName());
                ArrayList<String> cityAreaList = new ArrayList<>();
                // A city with a null or empty district list gets one empty-string entry, so the
                // picker's third column still has an index 0. For example, a city without
                // districts yields [""].
                if (provinces.get(i).getNodes().get(j).getNodes() == null || provinces.get(i).getNodes().get(j).getNodes().size() == 0) {
                    cityAreaList.add("");
                } else {
                    for (int k = 0; k < provinces.get(i).getNodes().get(j).getNodes().size(); k++) {
                        cityAreaList.add(provinces.get(i).getNodes().get(j).getNodes().get(k).getName());
                    }
                }
                areaList.add(cityAreaList);
            }
            cityNames.add(cityList);
            areaNames.add(areaList);
        }


        // The picker is not opened here. The message goes to the handler, whose handleMessage for
        // what 0 builds the picker from the lists just filled.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The presenter's constructor calls accept, which stores it in presenter. This must run
        // before initData, which calls presenter.loadProvinces.
        new AddressPresenterImpl(this);
        // Created before any click can reach loadCityData, which sends to this handler.
        handler = new AddAddressHandler(this);

        // Views must be bound before initData writes edit-mode values into them.
        initViews();

        initData();
    }

    private void initData() {
        // A non-null bean from the intent switches the screen to edit mode; null means a new
        // address.
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressbean");
        if (addressBean != null) {
            deleteButton.setVisibility(View.VISIBLE);
            titleText.setText("编辑地址");
            // Seeding the area id lets an edit be saved without reopening the picker.
            selectedAreaId = addressBean.getAreaId();
            nameInput.setText(addressBean.getRecipientsName());
            mobileInput.setText(addressBean.getRecipientsMobile());
            detailAddressInput.setText(addressBean.getDetailedAddress());
            addressText.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
        }

        // Fetches provinces from the server when the stored update time is "0" or when the
        // elapsed-time test holds. Any other stored value must parse as a long, or Long.parseLong
        // throws NumberFormatException.
        if (TextUtils.equals("0", AppPreferences.getInstance().getProvinceUpdateTime()) ||
                System.currentTimeMillis() - Long.parseLong(AppPreferences.getInstance().getProvinceUpdateTime()) > -1627869184L) {
            presenter.loadProvinces();
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        nameLayout = findViewById(R.id.addaddress_name_layout);
        mobileLayout = findViewById(R.id.addaddress_mobile_layout);
        addressLayout = findViewById(R.id.addaddress_address_layout);
        detailAddressLayout = findViewById(R.id.addaddress_detailaddress_layout);
        nameInput = findViewById(R.id.addaddress_name);
        mobileInput = findViewById(R.id.addaddress_mobile);
        addressText = findViewById(R.id.addaddress_address);
        detailAddressInput = findViewById(R.id.addaddress_detailaddress);
        saveButton = findViewById(R.id.addaddress_save);
        deleteButton = findViewById(R.id.addaddress_delete);
        backButton = findViewById(R.id.addaddress_back);
        titleText = findViewById(R.id.tv_title);

        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        detailAddressLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void accept(AddressContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showProvinces(List<ProvinceBean> list) {
        // Nothing is shown here. The fetched list is saved to the province JSON file, and
        // loadCityData reads that file on the next address-row tap.
        JsonFileUtils.writeJsonFile(this, JsonFileUtils.provinceJsonFileName, list);
    }

    @Override
    public void onSaveSuccess(ResultBean resultBean) {
        // Add, update and delete all share this method, so each successful request shows the
        // server message and closes the screen.
        ToastUtils.showShortToastStyled(resultBean.getMsg(), false);
        finish();
    }

    /**
     * 切换输入法显示状态
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        // Hides the keyboard only when some view has focus and is attached to a window; otherwise
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on a row container is forwarded to that row's input through performClick.
            case R.id.addaddress_name_layout:
                nameInput.performClick();
                break;
            case R.id.addaddress_mobile_layout:
                mobileInput.performClick();
                break;
            case R.id.addaddress_address_layout:
                // The keyboard is hidden first so it does not cover the picker that loadCityData's
                // message opens.
                hideKeyboard();
                loadCityData();//加载数据，读取成功后再弹窗
                break;
            case R.id.addaddress_detailaddress_layout:
                detailAddressInput.performClick();
                break;
            case R.id.addaddress_save:
                // A null addressBean means add mode; edit mode updates the existing record by its
                // id. All text is trimmed, and selectedAreaId is sent as it is, including -1 if no
                // area was picked.
                if (addressBean == null) {
                    presenter.addAddress(selectedAreaId, detailAddressInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                            mobileInput.getText().toString().trim());
                } else {
                    presenter.updateAddress(addressBean.getId(), selectedAreaId, detailAddressInput.getText().toString().trim(), nameInput.getText().toString().trim(),
                            mobileInput.getText().toString().trim());
                }
                break;
            case R.id.addaddress_delete:
                DialogUtils.showConfirmDialog(this, new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The bean is checked again because deleteAddress needs its id. The delete
                        // button is only made visible in edit mode.
                        if (addressBean != null) {
                            presenter.deleteAddress(addressBean.getId());
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.addaddress_back:
                finish();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private class AddAddressHandler extends Handler {

        /**
         * Weak so that a queued message does not hold on to the activity. If the activity has been
         * collected, the message is dropped.
         */
        private WeakReference<AddAddressActivity> activityWeakReference;

        public AddAddressHandler(AddAddressActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AddAddressActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Builds a new three-column picker on each message. options1, options2 and
                        // options3 index provinces, cityNames and areaNames level by level.
                        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // For a city with no districts the third name is the empty string,
                                // so the text is just the province plus the city.
                                String resultStr = activity.provinces.get(options1).getPickerViewText() + activity.cityNames.get(options1).get(options2) + activity.areaNames.get(options1).get(options2).get(options3);
                                // The id is read from the province tree itself, not from the
                                // parallel name lists. A city without districts is its own area.
                                ProvinceBean city = activity.provinces.get(options1).getNodes().get(options2);
                                // For example, options (2, 0, 0) on a city whose node list is
                                // empty stores that city's id. When the city has districts,
                                // options3 picks the district's id.
                                activity.selectedAreaId = city.getNodes() == null || city.getNodes().isEmpty() ? city.getId() : city.getNodes().get(options3).getId();
                                activity.addressText.setText(resultStr);
                            }
                        })
                                .setTitleText("城市选择")
                                .setDividerColor(Color.BLACK)
                                .setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20)
                                .build();
                        // These are the lists loadCityData just rebuilt. Their lengths must match
                        // level by level for the selected indices to resolve.
                        pvOptions.setPicker(activity.provinces, activity.cityNames, activity.areaNames);//三级选择器
                        pvOptions.show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
