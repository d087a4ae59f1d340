/*
 * Carries requests from the account page to MineRepository and passes the results back to the
 * view. The constructor hands itself to the view through accept. Each fetch shows loading, starts
 * the request, and hides loading on success and on error alike. Data reaches the view only when it
 * is present.
 */
package com.lorverel.photo.module.mine;

import android.text.TextUtils;

import com.lorverel.photo.bean.customserver.ServerMessageBean;
import com.lorverel.photo.bean.share.ShareAppBean;
import com.lorverel.photo.retrofit.callback.HttpResult;

public class MinePresenterImpl implements MineContract.MinePresenter {
    private MineContract.MineView view;
    private MineRepository repository;

    public MinePresenterImpl(final MineContract.MineView view) {
        this.view = view;
        this.repository = new MineRepository();
        // The view's presenter field is set here, before the constructor returns.
        view.accept(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void fetchShareInfo() {
        view.showLoading();
        repository.fetchShareInfo(new MineRepository.RepositoryCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                view.hideLoading();
                // Raw data is cast to the share type; null data ends with no dialog.
                ShareAppBean shareAppBean = (ShareAppBean) httpResult.getData();
                if (shareAppBean != null) {
                    view.showShare(shareAppBean);
                }
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void fetchServerMessage() {
        view.showLoading();
        repository.fetchServerMessage(new MineRepository.RepositoryCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                view.hideLoading();
                ServerMessageBean serverMessageBean = (ServerMessageBean) httpResult.getData();
                // A message dialog appears only for a non-null bean with a non-empty message.
                if (serverMessageBean != null && !TextUtils.isEmpty(serverMessageBean.getMsg())) {
                    view.showServerMessage(serverMessageBean.getMsg());
                }
            }

            @Override
            public void onError() {
                // Errors only close the loading dialog; nothing is shown to the user.
                view.hideLoading();
            }
        });
    }
}
