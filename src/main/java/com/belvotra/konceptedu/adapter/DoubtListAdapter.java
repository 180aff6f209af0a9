/*
 * Shows the doubts of one DoubtCart. The cart's type string decides each row's background, whether
 * the row can be tapped, and whether its tick shows. The adapter holds both the cart and its list,
 * and the constructor and refreshData always set them together, so the type and the rows come from
 * the same cart. A tap on a clickable row first checks connectivity. It then opens
 * DoubtVideoPlayerActivity with the doubt id, subject id and type as string extras, and finishes
 * the current screen.
 */
package com.belvotra.konceptedu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.DoubtVideoPlayerActivity;
import com.belvotra.konceptedu.model.DoubtCart;
import com.belvotra.konceptedu.model.DoubtData;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.List;

public class DoubtListAdapter extends RecyclerView.Adapter<DoubtListAdapter.ViewHolder> {

    private DoubtCart doubtCart;
    private List<DoubtData> list;
    private FragmentManager fM;

    //Default Constructor
    public DoubtListAdapter(DoubtCart doubtCart, FragmentManager fragmentManager) {
        this.doubtCart = doubtCart;
        this.list = doubtCart.getList();
        this.fM = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doubt_cart_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DoubtData doubtData = list.get(position);
        holder.question.setText(doubtData.getQuestion());
        holder.chapterName.setText(doubtData.getChapterName());
        holder.topicName.setText(doubtData.getTopicName());
        holder.date.setText(doubtData.getDate());
        // For a "redoubt" cart, for example, each row gets the re drawable, is clickable and hides
        // the tick.
        setBackgroundColor(holder.itemContainer);
        // Only "process" rows get no listener. The else branch clears it because holders are
        // recycled, and a holder would otherwise keep a listener from an earlier bind.
        if (isTypeClickable(doubtCart.getType()))
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection only the error message is shown, and the screen stays
                    // open.
                    if (!AppUtils.isNetworkAvailable(v.getContext())) {
                        AppUtils.TopLinear(v, v.getResources().getString(R.string.error_internet_connection));
                    } else {
                        Bundle b = new Bundle();
                        // Ids are put in as strings through String.valueOf, so an id of 42 is sent
                        // as "42".
                        b.putString("doubt_kart_id_extra", String.valueOf(doubtData.getId()));
                        b.putString("subject_id_extra", String.valueOf(doubtCart.getSubjectId()));
                        b.putString("doubt_type_extra", doubtCart.getType());
                        Intent i = new Intent(v.getContext(), DoubtVideoPlayerActivity.class);
                        i.putExtras(b);
                        // After this launch the host screen is finished. That needs the row's
                        // context to be an Activity, otherwise the cast throws ClassCastException.
                        v.getContext().startActivity(i);
                        ((Activity) v.getContext()).finish();
                    }

                }
            });
        else
            holder.itemContainer.setOnClickListener(null);
        // Shows the tick for "complete" rows and hides it otherwise.
        setTickVisibility(doubtCart.getType(), holder.tick);
    }

    /**
     * Any type other than "process" counts as clickable, including unknown ones; a null type
     * throws NullPointerException.
     */
    private boolean isTypeClickable(String type) {
        return !type.equals("process");
    }

    private void setTickVisibility(String type, ImageView tick) {
        if (type.equals("complete"))
            tick.setVisibility(View.VISIBLE);
        else
            tick.setVisibility(View.GONE);
    }

    /**
     * Sets a drawable, not a plain color, chosen from the cart's type. Unknown types fall back to
     * the complete drawable, and a null type throws in the string switch.
     */
    private void setBackgroundColor(RelativeLayout itemContainer) {
        Drawable background;
        switch (doubtCart.getType()) {
            case "complete":
                background = ContextCompat.getDrawable(itemContainer.getContext(), R.drawable.doubt_type_complete_selectable);
                break;
            case "process":
                background = ContextCompat.getDrawable(itemContainer.getContext(), R.drawable.doubt_type_process_selectable);
                break;
            case "redoubt":
                background = ContextCompat.getDrawable(itemContainer.getContext(), R.drawable.doubt_type_re_selectable);
                break;
            default:
                background = ContextCompat.getDrawable(itemContainer.getContext(), R.drawable.doubt_type_complete_selectable);
                break;
        }
        itemContainer.setBackground(background);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CustomText question, chapterName, topicName, date;
        private RelativeLayout itemContainer;
        private ImageView tick;

        public ViewHolder(View v) {
            super(v);
            question = v.findViewById(R.id.ques_tv);
            chapterName = v.findViewById(R.id.chapter_name_tv);
            topicName = v.findViewById(R.id.topic_name_tv);
            date = v.findViewById(R.id.date_tv);
            itemContainer = v.findViewById(R.id.item_container);
            tick = v.findViewById(R.id.tick_iv);

        }
    }

    /**
     * Returns the cart currently shown: the last non-null one passed to refreshData, or else the
     * constructor's.
     */
    public DoubtCart getDoubtCart() {
        return doubtCart;
    }

    /**
     * A null cart is ignored and the current rows stay. Otherwise the cart and its list are
     * replaced together before every row is rebound.
     */
    public void refreshData(DoubtCart doubtCart) {
        if (doubtCart != null) {
            this.doubtCart = doubtCart;
            this.list = doubtCart.getList();
            notifyDataSetChanged();
        }
    }
}
