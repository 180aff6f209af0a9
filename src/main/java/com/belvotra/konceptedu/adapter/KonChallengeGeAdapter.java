/*
 * Shows the Gelistdata entries of a KonceptchallengeMainResponse leaderboard in a RecyclerView,
 * one customlist_leaderboard row per entry with name and score. onCreateViewHolder inflates a row
 * and caches its views, onBindViewHolder copies an entry's fields in, and getItemCount tells
 * RecyclerView how many positions to request.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;

import java.util.ArrayList;

public class KonChallengeGeAdapter extends RecyclerView.Adapter<KonChallengeGeAdapter.ContactViewHolder>{
    private Context myContext;
    /**
     * The caller's list itself, not a copy, so changes need a notify call on this adapter to
     * appear.
     */
    private ArrayList<KonceptchallengeMainResponse.Leaderboard.Gelist.Gelistdata> arraylist;

    public KonChallengeGeAdapter(Context context, ArrayList<KonceptchallengeMainResponse.Leaderboard.Gelist.Gelistdata> arraylist) {
        myContext=context;
        this.arraylist=arraylist;
    }

    /**
     * Caches the name, score and container views of one inflated row.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private CustomText txt_name,txt_score;
        private RelativeLayout rela_main;

        public ContactViewHolder(View v) {
            super(v);
            txt_name= (CustomText) v.findViewById(R.id.txt_name);
            txt_score= (CustomText) v.findViewById(R.id.txt_score);
            rela_main= (RelativeLayout) v.findViewById(R.id.rela_main);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while the parent still
        // resolves the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlist_leaderboard, parent, false);

        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Called for each visible position with a recycled or new holder; both text fields are
        // overwritten, so no stale values remain.
        holder.txt_name.setText(arraylist.get(position).getName());
        holder.txt_score.setText(arraylist.get(position).getScore());
        holder.rela_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list throws here.
        return arraylist.size();
    }
}
