/*
 * Shows the recipient addresses, each with a radio button for the default one, and lets the user
 * open an entry for editing or make it the default. Tapping a row starts EditRecipientActivity
 * through the hosting PayActivity with request code 2001. Tapping a radio button shows a loading
 * dialog, sends the change on a background thread through GetDataFromService and reports the
 * outcome to PayActivity's handler. Until the first radio tap, the checked state comes from each
 * bean's isdefault flag. After that it comes from the states map, which the success path rewrites
 * on the UI thread. The context must be a PayActivity, since both listeners cast it.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.EditRecipientActivity;
import com.lorvano.sexapp.activity.PayActivity;
import com.lorvano.sexapp.bean.RecipientBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;

import java.util.HashMap;
import java.util.List;

public class RecipientAdapter extends BaseAdapter {
    private List<RecipientBean> recipientBeans;
    private Context context;
    // Checked state per position, used once the user has picked a default
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * True while no radio button has been tapped, or after setFisrt(true). It selects which source
     * getView uses for the checked state.
     */
    private boolean isFisrt = true;

    public RecipientAdapter(List<RecipientBean> recipientBeans, Context context) {
        this.recipientBeans = recipientBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return recipientBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recipientBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_recipient_cell, null);
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
            viewHolder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.radioButton);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Looked up on every call, even on reuse, and captured as final so the listener below
        // reads the checked state of this row's button.
        final RadioButton radio = (RadioButton) convertView
                .findViewById(R.id.radioButton);
        viewHolder.radioButton = radio;
        // This bean is captured by both listeners, so each click acts on the recipient bound at
        // the time of this call.
        final RecipientBean recipientBean = recipientBeans.get(position);
        viewHolder.name.setText(recipientBean.getName());
        viewHolder.phone.setText(recipientBean.getPhone());
        viewHolder.address.setText(recipientBean.getAddress());

        // Listeners are replaced on every bind, so a reused row always acts on its current bean
        // and position.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,
                        EditRecipientActivity.class);
                intent.putExtra("recipient", recipientBean);
                ((PayActivity) context).gotoActivity(intent,
                        2001);
            }
        });
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This switches later binds to the states map. It is set before the request, so it
                // holds even if the request fails.
                isFisrt = false;
                ((PayActivity) context).progressDialog = CCommon
                        .createLoadingDialog(context, "更新中，请稍候...");
                ((PayActivity) context).progressDialog.show();
                // The flag is set before the request is sent; the failure branch resets it to "0".
                recipientBean.setIsdefault("1");
                new Thread() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        GetDataFromService getDataFromService = new GetDataFromService(
                                context);
                        // The network call runs on this background thread, not on the UI thread.
                        String result = getDataFromService.editRecipientData(
                                recipientBean, true);
                        // A result of "0" counts as success. Every other entry is then unchecked
                        // and unflagged, so only this recipient stays default. Message 6 reports
                        // success and 7 reports failure. getView reads the map and the beans, so
                        // they are changed on the UI thread, before the message is handled there.
                        if ("0".equals(result)) {
                            message.what = 6;
                            ((PayActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: positions 0 and 2 stored earlier both become false,
                                    // then the tapped position 1 gets the radio's state, which is
                                    // true after a click.
                                    for (String key : states.keySet()) {
                                        states.put(key, false);
                                    }
                                    states.put(String.valueOf(position), radio.isChecked());
                                    for (RecipientBean bean : recipientBeans) {
                                        bean.setIsdefault("0");
                                    }
                                    recipientBean.setIsdefault("1");
                                }
                            });
                        } else {
                            // The failure path clears only this bean's flag and leaves the states
                            // map as it was.
                            recipientBean.setIsdefault("0");
                            message.what = 7;
                        }
                        ((PayActivity) context).myHandler
                                .handleMessage(message);
                    }
                }.start();
            }
        });
        if (isFisrt) {
            // The bean's isdefault must be non-null here, since equals is called on it.
            if (recipientBean.getIsdefault().equals("1")) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }
        } else {
            boolean res;
            // A missing key and a false value both mean unchecked. Missing keys are stored as
            // false so a later success pass resets them too.
            if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
                res = false;
                states.put(String.valueOf(position), false);
            } else {
                res = true;
            }
            viewHolder.radioButton.setChecked(res);
        }
        return convertView;
    }

    class ViewHolder {
        RadioButton radioButton;
        TextView name;
        TextView phone;
        TextView address;
        RelativeLayout layout;
    }

    /**
     * Passing true makes getView read the beans' isdefault flags again instead of the states map.
     */
    public void setFisrt(boolean isFisrt) {
        this.isFisrt = isFisrt;
    }
}
