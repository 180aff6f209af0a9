package com.belvotra.konceptedu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.model.ActivityLog;

import java.util.ArrayList;

/**
 * Adapter for activity-log rows in a ListView. Each inflated row keeps a ViewHolder in its tag, so
 * recycled rows skip the findViewById lookups.
 */
public class ActivityLogAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private ArrayList<ActivityLog> data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;

    public ActivityLogAdapter(Activity act, ArrayList<ActivityLog> d) {
            this.activity = act;
            this.data = d;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

    public static class ViewHolder{

        public RelativeLayout rel_main;
        public CustomText noti_message;
        public CustomText noti_date;

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the position boxed as an Integer, not the ActivityLog stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_activty_log, null);
            holder = new ViewHolder();

            holder.rel_main = (RelativeLayout)vi.findViewById(R.id.rel_main);
            holder.noti_message = (CustomText)vi.findViewById(R.id.noti_message);
            holder.noti_date = (CustomText)vi.findViewById(R.id.noti_date);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        if (data.size() <= 0) {


            vi.invalidate();

        } else {

            final ActivityLog entry = data.get(position);


            // The type match ignores case. Only "ADMINSUGGESTION" rows get clickable links, but
            // both branches render the message as HTML. A null type throws.
            if(entry.getNtype().equalsIgnoreCase("ADMINSUGGESTION")){
                holder.noti_message.setText(Html.fromHtml(entry.getMsg()));
                holder.noti_message.setLinksClickable(true);
                holder.noti_message.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                holder.noti_message.setText(Html.fromHtml(entry.getMsg()));
            }

            holder.noti_date.setText(entry.getNdate());

            // Any casing of "read" counts as read and gives a white row. Every other value,
            // including an empty one, gives a grey row.
            if(entry.getRead().equalsIgnoreCase("read"))
                holder.rel_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
            else
                holder.rel_main.setBackgroundColor(Color.parseColor("#E6E6E6"));


        }
        return vi;
    }

    @Override
    public void onClick(View v) {

    }
}
