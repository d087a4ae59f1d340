package com.lorverel.photo.module.addresslist;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.address.AddressListBean;

/**
 * Pairs the address list screen with its presenter. The view receives the presenter through
 * accept.
 */
public class AddressContract {
    interface AddressPresenter extends Startable{
        void loadAddresses();
    }

    interface AddressView extends ValueCallback<AddressPresenter>{
        void showAddresses(AddressListBean addressListBean);
    }
}
