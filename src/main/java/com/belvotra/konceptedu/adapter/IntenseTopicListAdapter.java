/*
 * Backs a ListView of topics. Each row has a header with a numbered title and an arrow, and an
 * inner panel with four tappable count cells. getView reuses a recycled row through the ViewHolder
 * kept in its tag, fills it from the Topic at that position and attaches fresh click listeners on
 * every bind. A count cell whose count string is "0" ignores taps. Otherwise the tapped cell is
 * highlighted and, when the host fragment is an IntenseFragment, the topic's getTid() and that
 * cell's matching atid value go to onIntenseClick. Each bind collapses the row, except position 0,
 * which starts expanded.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.fragment.IntenseFragment;
import com.belvotra.konceptedu.model.Topic;

import java.util.ArrayList;

/**
 * Adapter listing topics with their all / incorrect / marked / unattempted question counts.
 */



public class IntenseTopicListAdapter extends BaseAdapter implements View.OnClickListener {

    private Boolean isExpand = true;

    /**
     * The caller's list is stored by reference and is not copied, so later changes to it show up
     * here once the owner calls notifyDataSetChanged.
     */
    private ArrayList<Topic> data;


    /**
     * Taken from this adapter's own activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Used three ways: its activity supplies the inflater, its context supplies the arrow
     * drawables, and it receives cell taps when it is an IntenseFragment.
     */
    private Fragment fragment;


    /**
     * The fragment must already be attached, because getActivity() is dereferenced right away and
     * returns null on a detached fragment.
     */
    public IntenseTopicListAdapter(Fragment fragment, ArrayList<Topic> topics) {
        this.fragment = fragment;
        this.data = topics;
        inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One row per topic; a null list throws here.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position, not the Topic, so callers that want the topic must index the
     * list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        Log.v("Intense Topic Adapter", "=====Row button clicked=====");

    }


    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            if(fragment instanceof IntenseFragment){
            }
        }
    }

    /**
     * Builds or reuses a row, binds the topic's title and counts, rewires the five listeners and
     * resets the expand state for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the layout's own root layout params are not
            // resolved against the list.
            vi = inflater.inflate(R.layout.intense_topic_item, null);
            holder = new ViewHolder();

            holder.rlAll = (RelativeLayout) vi.findViewById(R.id.rlAll);
            holder.rlIncorrect = (RelativeLayout) vi.findViewById(R.id.rlIncorrect);
            holder.rlMarked = (RelativeLayout) vi.findViewById(R.id.rlMarked);
            holder.rlUnAttempted = (RelativeLayout) vi.findViewById(R.id.rlUnAttempted);
            holder.title = (CustomText) vi.findViewById(R.id.title);
            holder.expand = (ImageView) vi.findViewById(R.id.expand);
            holder.rlHeader = (RelativeLayout) vi.findViewById(R.id.rlHeader);
            holder.rlInner =  (RelativeLayout) vi.findViewById(R.id.rlInner);
            holder.markAll =  (CustomText) vi.findViewById(R.id.markAll);
            holder.markIncorrect =  (CustomText) vi.findViewById(R.id.markIncorrect);
            holder.markMark =  (CustomText) vi.findViewById(R.id.markMark);
            holder.markUnAttempted =  (CustomText) vi.findViewById(R.id.markUnAttempted);

            // Storing the holder lets a recycled row skip all twelve findViewById lookups on later
            // binds.
            vi.setTag(holder);


        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // With an empty list, the row is returned without being bound.
        if (data.size() <= 0) {
            vi.invalidate();
        } else {
            // Final so that the anonymous listeners below can capture this row's topic.
            final Topic topic = data.get(position);



            // The number shown is 1-based; for example, position 0 with the name "Algebra" shows
            // "1. Algebra".
            holder.title.setText((position+1) + ". "+topic.getTname());

            // The count getters return strings, as the equalsIgnoreCase checks below show, so
            // setText displays them as text.
            holder.markAll.setText(topic.getMcq_all_total());
            holder.markIncorrect.setText(topic.getMcq_incorrect_total());
            holder.markMark.setText(topic.getMcq_mark_total());
            holder.markUnAttempted.setText(topic.getMcq_unattempt_total());
            // Listeners are replaced on every bind, so a recycled row never acts on the topic it
            // showed before.
            holder.rlAll.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only the exact string "0" blocks the tap; a value such as "00" is still
                    // treated as non-zero and passes.
                    if (topic.getMcq_all_total().equalsIgnoreCase("0")) {
                    } else {
                        v.setBackgroundColor(Color.parseColor("#00BFFF"));
                        if (fragment instanceof IntenseFragment) {
                            IntenseFragment fgmt = (IntenseFragment) fragment;
                            fgmt.onIntenseClick(topic.getTid(), topic.getMcq_all_atid());
                        }
                    }
                }
            });
            // Same rule as the all cell, but it checks and sends the incorrect-category values.
            holder.rlIncorrect.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (topic.getMcq_incorrect_total().equalsIgnoreCase("0")) {
                    } else {
                        v.setBackgroundColor(Color.parseColor("#00BFFF"));
                        if (fragment instanceof IntenseFragment) {
                            IntenseFragment fgmt = (IntenseFragment) fragment;
                            fgmt.onIntenseClick(topic.getTid(), topic.getMcq_incorrect_atid());
                        }
                    }
                }
            });
            // Same rule again, using the marked-category total and atid.
            holder.rlMarked.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (topic.getMcq_mark_total().equalsIgnoreCase("0")) {
                    } else {
                        v.setBackgroundColor(Color.parseColor("#00BFFF"));
                        if (fragment instanceof IntenseFragment) {
                            IntenseFragment fgmt = (IntenseFragment) fragment;
                            fgmt.onIntenseClick(topic.getTid(), topic.getMcq_mark_atid());
                        }
                    }
                }
            });
            // Same rule again, using the unattempted-category total and atid.
            holder.rlUnAttempted.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (topic.getMcq_unattempt_total().equalsIgnoreCase("0")) {
                    } else {
                        v.setBackgroundColor(Color.parseColor("#00BFFF"));
                        if (fragment instanceof IntenseFragment) {
                            IntenseFragment fgmt = (IntenseFragment) fragment;
                            fgmt.onIntenseClick(topic.getTid(), topic.getMcq_unattempt_atid());
                        }
                    }
                }
            });

            // Captured by the header listener so that the toggle changes this row's arrow and
            // panel.
            final ViewHolder rowHolder = holder;

            // Whether the row collapses or expands depends on whether this row's inner panel is
            // currently visible.
            holder.rlHeader.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    ImageView toggleImage = rowHolder.expand;
                    if(rowHolder.rlInner.getVisibility() == View.VISIBLE) {
                        toggleImage.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.topic_right_arrow));
                        isExpand = false;
                        rowHolder.rlInner.setVisibility(View.GONE);
                    }else{
                        toggleImage.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.topic_down_arrow));
                        isExpand = true;
                        rowHolder.rlInner.setVisibility(View.VISIBLE);
                    }



                }
            });
            // Resets the row to collapsed, because a recycled view may arrive expanded from
            // another position.
            isExpand = false;
            holder.expand.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.topic_right_arrow));
            holder.rlInner.setVisibility(View.GONE);
            // The first row is always shown expanded after a bind. Any state set by tapping a
            // header is lost when the row scrolls away and is bound again.
            if(position == 0) {
                holder.expand.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.topic_down_arrow));
                isExpand = true;
                holder.rlInner.setVisibility(View.VISIBLE);
            }
            vi.setOnClickListener(new OnItemClickListener(position));
        }
        return vi;
    }

    /**
     * Holds one inflated row's child views. The row's tag holds it between binds.
     */
    public static class ViewHolder {
        RelativeLayout rlAll, rlIncorrect, rlMarked, rlUnAttempted;
        public CustomText title, markAll, markIncorrect, markMark, markUnAttempted;
        public RelativeLayout rlHeader, rlInner;
        private ImageView expand;

    }
}
