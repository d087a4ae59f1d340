/*
 * Turns the screen's address actions into AddressRequest calls and reports back to the view. Each
 * add, update or delete shows the loading dialog and hides it on either outcome. A failure toasts
 * its message; on success the result data is passed as a ResultBean to onSaveSuccess. Province
 * loading runs without a dialog.
 */
package com.lorverel.photo.module.addressadd;

import com.lorverel.photo.bean.address.ProvinceBean;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.lorverel.photo.utils.ToastUtils;

import java.util.List;

public class AddressPresenterImpl implements AddressContract.AddressPresenter {

    private AddressRequest request;
    private AddressContract.AddressView view;

    public AddressPresenterImpl(AddressContract.AddressView view) {
        this.view = view;
        request = new AddressRequest();
        // Registers itself with the view here, so the view's presenter field is set by the time
        // construction ends.
        view.accept(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadProvinces() {
        request.getProvinces(new AddressRequest.Callback() {

            // Province fetch failures are silent, and nothing is written to the province file.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(HttpResult result) {
                // Only non-null data reaches the view. The data is cast unchecked to a province
                // list.
                if (result.getData() != null) {
                    view.showProvinces((List<ProvinceBean>) result.getData());
                }
            }
        });
    }

    @Override
    public void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile) {
        view.showLoading();
        request.addAddress(areaId, detailedAddress, recipientsName, recipientsMobile, new AddressRequest.Callback() {
            @Override
            public void onFailure(String msg) {
                view.hideLoading();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }
        });
    }

    @Override
    public void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile) {
        view.showLoading();
        request.updateAddress(id, areaId, detailedAddress, recipientsName, recipientsMobile, new AddressRequest.Callback() {
            @Override
            public void onFailure(String msg) {
                view.hideLoading();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }
        });
    }

    @Override
    public void deleteAddress(int id) {
        view.showLoading();
        request.deleteAddress(id, new AddressRequest.Callback() {
            @Override
            public void onFailure(String msg) {
                view.hideLoading();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                // A successful delete also goes through onSaveSuccess, so it too shows the message
                // and closes the screen.
                view.onSaveSuccess((ResultBean) result.getData());
            }
        });
    }
}
