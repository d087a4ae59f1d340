/*
 * Declares the view and presenter pair for the address screen. The view gets its presenter through
 * accept and reacts to loading and results, while the presenter carries the address requests.
 */
package com.lorverel.photo.module.addressadd;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.address.ProvinceBean;
import com.lorverel.photo.bean.login.ResultBean;

import java.util.List;

public class AddressContract {
    interface AddressView extends ValueCallback<AddressPresenter> {
        void hideLoading();

        void showLoading();

        void showProvinces(List<ProvinceBean> provinceBeanList);

        void onSaveSuccess(ResultBean resultBean);
    }

    interface AddressPresenter extends Startable {
        void loadProvinces();

        /**
         * Parameter order is area id, detailed address, recipient name, then mobile. updateAddress
         * adds the record id first.
         */
        void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile);

        void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile);

        void deleteAddress(int id);
    }
}
