/*
 * Shows the user's saved addresses in a list and lets them add, edit or pick one. On creation the
 * presenter attaches itself, the views and adapter are built, and a load is requested. The loaded
 * list arrives in showAddresses, which feeds the adapter and toggles the empty tip. Taps on a row
 * or its edit icon reach onClick with the row position as tag. Add and edit open
 * AddAddressActivity for a result and reload afterwards, while picking a row hands the chosen bean
 * back to the caller and closes the screen.
 */
package com.lorverel.photo.module.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.address.AddressBean;
import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.module.addressadd.AddAddressActivity;
import com.lorverel.photo.view.view.HeaderFooterAdapter;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.List;

public class AddressActivity extends Activity implements View.OnClickListener, AddressContract.AddressView {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private TextView addButton;
    private ImageView backButton;
    private TextView tipView;

    private HeaderFooterAdapter adapter;

    /**
     * Set only by showAddresses; onClick reads positions from it, so it must be the same list the
     * adapter was given.
     */
    private List<AddressBean> addresses;

    /**
     * Used by both the add and the edit launch, so onActivityResult reloads after either one.
     */
    private static final int REQUEST_ADD_ADDRESS = 8;

    public static final String EXTRA_ADDRESS_BEAN = "addressbean";
    private int selectedIndex = -1;

    private AddressContract.AddressPresenter presenter;

    /**
     * Builds the wrapper adapter once, with AddressAdapter as its row template and this activity
     * as the listener for rows and edit icons. showAddresses uses the field directly, so this must
     * already have run through initViews.
     */
    private HeaderFooterAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HeaderFooterAdapter(this);
            AddressAdapter myAdapter = new AddressAdapter(this);
            adapter.setItemTemplate(myAdapter);
        }
        return adapter;
    }

    private void requestAddresses() {
        presenter.loadAddresses();
    }


    private void initViews() {
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        addButton = findViewById(R.id.activity_address_button);
        backButton = findViewById(R.id.activity_address_back);
        tipView = findViewById(R.id.activity_address_tip);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Pull-to-refresh and load-more are both off: the list is loaded on creation and again
        // after returning from the add or edit screen.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter());
    }


    @Override
    public void showAddresses(AddressListBean addressListBean) {
        // A null list returns early, so the previous rows, the list their taps read and the tip's
        // visibility stay as they were.
        if (addressListBean.getData() == null) {
            return;
        }
        addresses = addressListBean.getData();
        adapter.setData(addresses);
        adapter.notifyDataSetChanged();
        if (addresses.size() == 0) {
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }

    }


    @Override
    public void accept(AddressContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so cancelling the add or edit screen also sends a
        // request.
        if (requestCode == REQUEST_ADD_ADDRESS) {
            presenter.loadAddresses();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_address_back:
                finish();
                break;
            case R.id.activity_address_button:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, REQUEST_ADD_ADDRESS);
                break;
            // The tag is the row position set in AddressAdapter.bindView. The bounds check skips a
            // position that falls outside the current list before the bean is sent for editing.
            case R.id.template_address_edit:
                int index = (int) v.getTag();
                selectedIndex = index;
                if (index >= addresses.size() || index < 0) {
                    break;
                }
                Intent editIntent = new Intent(this, AddAddressActivity.class);
                editIntent.putExtra(EXTRA_ADDRESS_BEAN, addresses.get(index));
                startActivityForResult(editIntent, REQUEST_ADD_ADDRESS);
                break;
            // Choosing a row returns its bean under EXTRA_ADDRESS_BEAN with result code 66 and
            // closes the screen; an out-of-range position does nothing.
            case R.id.template_address_layout:
                int chosenIndex = (int) v.getTag();
                selectedIndex = chosenIndex;

                if (chosenIndex >= addresses.size() || chosenIndex < 0) {
                    break;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_ADDRESS_BEAN, addresses.get(chosenIndex));
                setResult(66, resultIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The presenter's constructor calls accept on this activity, so it must run before
        // requestAddresses uses presenter.
        new AddressPresenterImpl(this);
        // initViews creates the adapter that showAddresses writes to, so it runs before the load
        // is requested.
        initViews();
        requestAddresses();
    }
}
