package com.lorverel.photo.module.mine;

import com.lorverel.photo.base.Startable;
import com.lorverel.photo.base.ValueCallback;
import com.lorverel.photo.bean.share.ShareAppBean;

public class MineContract {

    /**
     * View side of the account page; it receives its presenter through accept.
     */
    interface MineView extends ValueCallback<MinePresenter> {
        void showShare(ShareAppBean shareAppBean);
        void showServerMessage(String message);
        void hideLoading();
        void showLoading();
    }

    /**
     * start is part of the contract but the current implementation leaves it empty.
     */
    interface MinePresenter extends Startable {
        void fetchShareInfo();

        void fetchServerMessage();
    }
}
