/*
 * Binds a list of NotificationInfo into RecyclerView rows. onCreateViewHolder inflates
 * notification_item and caches its three views in a Row. onBindViewHolder fills those views from
 * the entry at the row's position. The list is held as passed, not copied, so the item count
 * follows whatever the caller puts in it.
 */
package com.ln.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.model.NotificationInfo;
import com.theme.iphone7.ilockos10.R;

import java.util.ArrayList;

/**
 * One row a notification: the app's icon, the title and the text.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Row> {

    private final Context context;
    private final ArrayList<NotificationInfo> notifications;

    public NotificationAdapter(Context context, ArrayList<NotificationInfo> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's own parameters apply.
        return new Row(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        NotificationInfo info = notifications.get(position);
        row.title.setText(info.title);
        row.text.setText(info.text);
        try {
            // The icon comes from the installed app named by packageName. Once that app is gone
            // the lookup throws, and the generic system icon is shown instead.
            row.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            row.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, text;

        Row(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            text = (TextView) view.findViewById(R.id.text);
        }
    }
}
