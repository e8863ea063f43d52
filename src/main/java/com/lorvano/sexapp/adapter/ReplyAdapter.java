/*
 * Lists reply records, each showing an avatar, nickname, sex icon, time, content and the title of
 * the topic it belongs to. The forMe flag changes only the label placed before the title. Tapping
 * the title logs an analytics event with MobclickAgent and opens BBSDetailActivity through the
 * hosting ReplyRecordActivity. It passes a BBSListBean that carries only the commid, so the
 * context must be a ReplyRecordActivity.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.BBSDetailActivity;
import com.lorvano.sexapp.activity.ReplyRecordActivity;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.http.json.MyReplyOrTo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    private List<MyReplyOrTo> replyRecordBeans;
    private Context context;
    /**
     * True puts the "主题：" label before the title, false the "回复我的主题：" label.
     */
    private boolean forMe = false;

    public ReplyAdapter(List<MyReplyOrTo> replyRecordBeans,
                        Context context, boolean forMe) {
        this.replyRecordBeans = replyRecordBeans;
        this.context = context;
        this.forMe = forMe;
    }

    @Override
    public int getCount() {
        return replyRecordBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return replyRecordBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.lv_reply_cell, null);

            viewHolder.icon = (CircleImageView) view.findViewById(R.id.icon);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.sex = (ImageView) view.findViewById(R.id.sex);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.city = (TextView) view.findViewById(R.id.city);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.theme = (TextView) view.findViewById(R.id.theme);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // hasIcon is true only for a non-null, non-empty icon URL, so an empty string counts as no
        // avatar.
        boolean hasIcon = false;
        // With no URL, no image load starts for this row, and the sex-based default below fills
        // the avatar.
        if (replyRecordBeans.get(position).getIcon() != null && replyRecordBeans.get(position).getIcon().length() > 0) {
            hasIcon = true;
            ImageLoader.getInstance().displayImage(
                    replyRecordBeans.get(position).getIcon(), viewHolder.icon);
        }

        viewHolder.name.setText(replyRecordBeans.get(position).getNickname());

        // Without an avatar, fall back to the default picture for the user's sex
        if ("1".equals(replyRecordBeans.get(position).getSex())) {
            viewHolder.sex.setImageResource(R.drawable.icon_man);
            if (!hasIcon)
                viewHolder.icon.setImageResource(R.drawable.default_man);
        } else {
            // Any value other than "1", null included, reaches this branch because the literal is
            // the receiver of equals.
            viewHolder.sex.setImageResource(R.drawable.icon_woman);
            if (!hasIcon)
                viewHolder.icon.setImageResource(R.drawable.default_woman);
        }

        viewHolder.time.setText(replyRecordBeans.get(position).getCreatetime());
        viewHolder.content.setText(replyRecordBeans.get(position).getContent());

        String text;
        if (forMe) {
            text = "主题：";
        } else {
            text = "回复我的主题：";
        }
        viewHolder.theme.setText(text + replyRecordBeans.get(position).getTitle());
        // The listener is set on every bind and reads the record at the captured position when it
        // is clicked.
        viewHolder.theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "event_043");
                Intent intent = new Intent(context, BBSDetailActivity.class);
                // The bean passed as the "bbs_detail" extra has only its commid filled in.
                BBSListBean b = new BBSListBean();
                b.setCommid(replyRecordBeans.get(position).getCommid());
                intent.putExtra("bbs_detail", b);
                ((ReplyRecordActivity) context).gotoActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the child views found once per inflated cell; city is looked up here with the others.
     */
    class ViewHolder {
        CircleImageView icon;
        TextView name;
        ImageView sex;
        TextView city;
        TextView time;
        TextView theme;
        TextView content;
    }
}
