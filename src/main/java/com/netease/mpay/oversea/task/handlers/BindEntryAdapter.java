/*
 * Backs a list of login channels that an account can bind. Each row shows the channel icon, the
 * name and an optional username. It also shows a bind label, a bound or unbind label and an enter
 * mark, chosen from the entry's enabled and bound flags. Each entry pairs display data
 * (BindChannelInfo) with channel state (BoundChannelState), and a click on an enabled row hands
 * that channel state to OnBindEntryClickListener. Rows are recycled, so getView resets every
 * property it sets, and the click listener, on each call.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.widget.DrawableFactory;

import java.util.ArrayList;

/**
 * 绑定渠道列表View适配器 */
public class BindEntryAdapter extends BaseAdapter {

    /**
     * Channel type and bound flag; this is the object handed to the click listener, kept apart
     * from the display data.
     */
    public static class BoundChannelState {
        public LoginType channelType;
        public boolean bound;

        public BoundChannelState(LoginType channelType, boolean bound) {
            this.channelType = channelType;
            this.bound = bound;
        }
    }

    /**
     * Display data for one row; enabled decides whether the row is clickable and which labels
     * show, and an empty username hides the username line.
     */
    public static class BindChannelInfo {
        String channelName;
        int iconResId;
        boolean enabled;
        boolean bound;
        String username;

        public BindChannelInfo(String channelName, int iconResId, boolean enabled, boolean bound, String username) {
            this.channelName = channelName;
            this.iconResId = iconResId;
            this.enabled = enabled;
            this.bound = bound;
            this.username = username;
        }
    }

    /**
     * One row: info drives the drawing and channel is what a click reports, so a null channel
     * still draws but reports nothing.
     */
    public static class BindEntry {
        BindChannelInfo info;
        BoundChannelState channel;

        public BindEntry(BindChannelInfo info, BoundChannelState channel) {
            this.info = info;
            this.channel = channel;
        }
    }

    public interface OnBindEntryClickListener {
        void onEntryClick(BoundChannelState info);
    }

    protected Context context;
    protected int columnCount;
    protected ArrayList<BindEntry> entries;
    protected OnBindEntryClickListener listener;
    public BindEntryAdapter(Context context, int columnCount, ArrayList<BindEntry> entries, OnBindEntryClickListener listener) {
        this.context = context;
        this.columnCount = columnCount;
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; a recycled view still carries
        // the previous row's state, which every step below overwrites.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = R.layout.netease_mpay_oversea__select_bind_entry;

            convertView = inflater.inflate(layout, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.netease_mpay_oversea__bind_channel_icon);
        TextView name = (TextView) convertView.findViewById(R.id.netease_mpay_oversea__bind_channel_name);
        TextView username = (TextView) convertView.findViewById(R.id.netease_mpay_oversea__bind_channel_username);
        View bind = convertView.findViewById(R.id.netease_mpay_oversea__bind_text);
        TextView unbind = (TextView) convertView.findViewById(R.id.netease_mpay_oversea__unbind_text);
        View enter = convertView.findViewById(R.id.netease_mpay_oversea__enter);

        final BindEntry entry = entries.get(position);

        // Prefers the icon built by the login response for this app id and channel type; when that
        // returns null, the local iconResId is used.
        Drawable drawable =  LoginManager2.getInstance().getResponse().buildIcon(context, LoginManager2.getInstance().getAppId(),
                entry != null && entry.channel != null ? entry.channel.channelType : null);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        } else {
            icon.setImageResource(entry.info.iconResId);
        }
        icon.setVisibility(View.VISIBLE);

        name.setText(entry.info.channelName);
        name.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(entry.info.username)) {
            username.setText(entry.info.username);
            username.setVisibility(View.VISIBLE);
        } else {
            username.setVisibility(View.GONE);
        }

        bind.setVisibility(entry.info.enabled && !entry.info.bound ? View.VISIBLE : View.GONE);

        // Resulting labels: enabled and unbound shows bind; enabled and bound shows the go-unbind
        // text; disabled and bound shows the bound text; disabled and unbound shows neither.
        if (entry.info.bound) {
            bind.setVisibility(View.GONE);
            unbind.setText(entry.info.enabled ? R.string.netease_mpay_oversea__go_unbind : R.string.netease_mpay_oversea__bound);
            unbind.setVisibility(View.VISIBLE);
        } else {
            bind.setVisibility(entry.info.enabled ? View.VISIBLE : View.GONE);
            unbind.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the enter mark's space, so disabled rows keep the same
        // layout as enabled ones.
        enter.setVisibility(entry.info.enabled ? View.VISIBLE : View.INVISIBLE);

        // Both flags follow enabled, so a disabled row takes no clicks.
        convertView.setClickable(entry.info.enabled);
        convertView.setEnabled(entry.info.enabled);

        if (entry.info.enabled) {
            convertView.setOnClickListener(new DrawableFactory.OnSingleClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    // Reports the channel state, not the display info; nothing is sent when the
                    // entry has no channel or there is no listener.
                    if (entry != null && entry.channel != null && listener != null) {
                        listener.onEntryClick(entry.channel);
                    }
                }
            });
        } else {
            // Clearing is required because a recycled view may still hold the listener of an
            // earlier enabled row.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }
}
