/*
 * Fills a ListView with notification rows showing a title, an HTML-formatted message, a date, a
 * type icon and a background that marks whether the notification was read. The constructor keeps
 * the activity and its notification list and gets the activity's layout inflater. getView inflates
 * noti_card only when no recycled row is given, caches the child views in a ViewHolder stored as
 * the row's tag, then binds the Notification at that position. Each bound row gets its own click
 * listener, which passes the position to NotiListActivity.onItemClick when the hosting activity is
 * of that class.
 */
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.model.Notification;

import java.util.ArrayList;

/**
 * Adapter class extends with BaseAdapter and implements with OnClickListener
 */
public class NotiListAdapter extends BaseAdapter implements View.OnClickListener {

    /*********** Declare Used Variables *********/
    private Activity activity;
    /**
     * Held by reference, so the row count follows whatever the caller puts in this list.
     */
    private ArrayList<Notification> data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater = null;

    /*************  CustomAdapter Constructor *****************/
    public NotiListAdapter(Activity a, ArrayList<Notification> noti_data) {

        /********** Take passed values **********/
        activity = a;
        data = noti_data;

        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position index itself rather than the Notification; code that needs the
        // object reads it from the list by that index.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder {

        public ImageView imgIcon;
        public CustomText noti_title, noti_message, noti_date;
        public RelativeLayout rel_main;

    }

    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // holder built once; otherwise the holder comes back from the tag set below.
        if (convertView == null) {

            /****** Inflate noti_card.xml file for each row *******/
            vi = inflater.inflate(R.layout.noti_card, null);

            /****** View Holder Object to contain noti_card.xml file elements ******/

            holder = new ViewHolder();
            holder.rel_main = (RelativeLayout) vi.findViewById(R.id.rel_main);
            holder.noti_title = (CustomText) vi.findViewById(R.id.noti_title);
            holder.noti_message=(CustomText)vi.findViewById(R.id.noti_message);
            holder.noti_date = (CustomText) vi.findViewById(R.id.noti_date);
            holder.imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);


            /************  Store holder in the row view's tag ************/
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // With an empty list the row is left unbound and only redrawn, and no click listener is
        // attached.
        if (data.size() <= 0) {
            vi.invalidate();

        } else {
            /***** Get each Model object from Arraylist ********/
           Notification noti;
            noti = data.get(position);

            /************  Set Model values in Holder elements ***********/

            holder.noti_title.setText(noti.getNtitle());

            // ADMINSUGGESTION messages get clickable links through LinkMovementMethod; other types
            // are rendered from HTML without link handling.
            if (noti.getNtype().equalsIgnoreCase("ADMINSUGGESTION"))
            {
                holder.noti_message.setText(Html.fromHtml(noti.getMsg()));
                holder.noti_message.setLinksClickable(true);
                holder.noti_message.setMovementMethod(LinkMovementMethod.getInstance());
             }
            else
            {
                holder.noti_message.setText(Html.fromHtml(noti.getMsg()));
            }

            holder.noti_date.setText(noti.getNdate());
            // Types are matched ignoring case, so "task" and "TASK" both show the task icon; DOUBT
            // and REDOUBT share one icon, and a type matching none of these branches leaves
            // whatever image the inflated or recycled row already had.
            if (noti.getNtype().equalsIgnoreCase("TASK")) {
                holder.imgIcon.setImageResource(R.drawable.noti_task);
            } else if (noti.getNtype().equalsIgnoreCase("DOUBT")) {
                holder.imgIcon.setImageResource(R.drawable.noti_doubt);

            }
            else if (noti.getNtype().equalsIgnoreCase("REDOUBT")) {
                holder.imgIcon.setImageResource(R.drawable.noti_doubt);

            }
            else if (noti.getNtype().equalsIgnoreCase("ADMINSUGGESTION")) {
                holder.imgIcon.setImageResource(R.drawable.noti_suggestion);

            }
            else if (noti.getNtype().equalsIgnoreCase("BDAY")) {
                holder.imgIcon.setImageResource(R.drawable.noti_birthday);

            }
            else if (noti.getNtype().equalsIgnoreCase("VIDEOCOMMENT")) {
                holder.imgIcon.setImageResource(R.drawable.noti_videocomment);

            }
            else if (noti.getNtype().equalsIgnoreCase("OTHERS")) {
                holder.imgIcon.setImageResource(R.drawable.noti_other);

            }

            // Only a read value equal to "read", in any letter case, gives a white background;
            // every other value gets the light grey.
            if (noti.getRead().equalsIgnoreCase("read")) {
                holder.rel_main.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.rel_main.setBackgroundColor(Color.parseColor("#E6E6E6"));
            }

            // A new listener is made on each bind so it always carries this row's current
            // position.
            vi.setOnClickListener(new OnItemClickListener(position));
        }
        return vi;
    }

    @Override
    public void onClick(View v) {
    }

    /********
     * Called when Item click in ListView
     ************/
    private class OnItemClickListener implements View.OnClickListener {
        /**
         * The row's position at bind time, handed on unchanged to the activity.
         */
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {

            // When the adapter was built with any other activity, the click does nothing.
            if (activity instanceof NotiListActivity) {
                /****  Call onItemClick Method inside NotiListActivity ****/
                ((NotiListActivity) activity).onItemClick(mPosition);
            }

        }
    }
}
