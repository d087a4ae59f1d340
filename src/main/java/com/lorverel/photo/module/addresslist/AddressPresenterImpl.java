/*
 * Connects the address screen to AddressModel. The constructor registers the presenter with the
 * view, and loadAddresses passes a successful result's data to showAddresses. Errors are dropped,
 * so a failed load leaves the screen as it was.
 */
package com.lorverel.photo.module.addresslist;

import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.retrofit.callback.HttpResult;

public class AddressPresenterImpl implements AddressContract.AddressPresenter{
    private AddressContract.AddressView view;
    private AddressModel model;

    public AddressPresenterImpl(AddressContract.AddressView view) {
        this.view = view;
        this.model = new AddressModel();
        // model is already set when accept runs, so the view could load from inside accept.
        this.view.accept(this);
    }

    @Override
    public void loadAddresses() {
        model.fetchAddresses(new AddressModel.AddressLoadCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.showAddresses((AddressListBean) result.getData());
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void start() {

    }
}
