/*
 * Binds one address row, showing the recipient name, the mobile number and a combined address
 * line. Blank fields get empty text, so a reused row does not keep an earlier row's values. When a
 * click listener is given, the row and its edit icon carry the position as tag and share that
 * listener, which AddressActivity reads to find the chosen address.
 */
package com.lorverel.photo.module.addresslist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.address.AddressBean;
import com.lorverel.photo.view.view.ItemTemplate;
import com.lorverel.photo.view.view.ViewHolder;

import java.util.List;

public class AddressAdapter extends ItemTemplate {
    private View.OnClickListener listener;

    public AddressAdapter(View.OnClickListener listener){
        this.listener = listener;
    }
    @Override
    public void bindView(ViewHolder holder, int position, List list) {
        // The list holds AddressBean items; a null entry returns before any of the row's views are
        // touched.
        AddressBean bean = (AddressBean) list.get(position);
        if (bean == null) {
            return;
        }
        TextView name = holder.getView(R.id.template_address_name);
        TextView mobile = holder.getView(R.id.template_address_mobile);
        TextView address = holder.getView(R.id.template_address_address);
        ImageView editButton = holder.getView(R.id.template_address_edit);
        RelativeLayout layout = holder.getView(R.id.template_address_layout);

        if (!TextUtils.isEmpty(bean.getRecipientsName())){
            name.setText(bean.getRecipientsName());
        } else {
            name.setText("");
        }
        if (!TextUtils.isEmpty(bean.getRecipientsMobile())){
            mobile.setText(bean.getRecipientsMobile());
        } else {
            mobile.setText("");
        }
        // The address line is shown only when the detailed address is non-empty, and cleared
        // otherwise. Province, city and district are joined before it with no separators.
        if (!TextUtils.isEmpty(bean.getDetailedAddress())){
            // For example, province "A", city "B", district "C" and detail "D" show as "ABCD".
            address.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetailedAddress());
        } else {
            address.setText("");
        }
        // Tags are set only together with a listener, and the listener's handlers are the only
        // readers of them.
        if (listener != null) {
            editButton.setTag(position);
            editButton.setOnClickListener(listener);

            layout.setTag(position);
            layout.setOnClickListener(listener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_address;
    }
}
