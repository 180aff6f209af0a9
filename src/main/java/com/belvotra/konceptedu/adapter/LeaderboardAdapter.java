/*
 * Shows leaderboard participants in a RecyclerView, one leaderboardlist row each with a round
 * photo, name and score. onBindViewHolder fills the texts, starts a Glide load of the photo URL or
 * path and attaches a row tap handler. The handler passes the participant's uid, as a string, to
 * the GetFID listener given to the constructor.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.LeaderboardResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ContactViewHolder> {
    private Context myContext;
    private ArrayList<LeaderboardResponse.ParticipateList> arraylist;
    public FragmentManager fragmentManager;
    /**
     * Receives each tapped participant's uid; it must be non-null, because the tap handler calls
     * it without a check.
     */
    public GetFID listener;

    public LeaderboardAdapter(Context context, ArrayList<LeaderboardResponse.ParticipateList> arraylist, GetFID listener) {
        myContext=context;
        this.arraylist=arraylist;
        this.listener=listener;
    }

    /**
     * Callback for row taps. It gets getUid() converted with String.valueOf, so any uid type
     * arrives as text.
     */
    public interface GetFID {
        void onParticipantTapped(String uid);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_user;
        private CustomText txt_name,txt_score;
        private RelativeLayout relativeLayout;
        /**
         * Caches the photo, name, score and tappable container of one row.
         */
        public ContactViewHolder(View v) {
            super(v);
            img_user=(CircleImageView) v.findViewById(R.id.img_user);
            txt_name= (CustomText) v.findViewById(R.id.txt_name);
            txt_score= (CustomText) v.findViewById(R.id.txt_score);
            relativeLayout=(RelativeLayout) v.findViewById(R.id.rel);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the list.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboardlist, parent, false);

        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        holder.txt_name.setText(arraylist.get(position).getName());
        holder.txt_score.setText(arraylist.get(position).getScore());
        // The photo request is bound to myContext's lifecycle. The placeholder shows until the
        // image loads, and centerCrop fills the circle without stretching the image.
        Glide.with(myContext)
                .load(arraylist.get(position).getPhoto())
                .centerCrop()
                .placeholder(R.drawable.img_profile_back)
                .into(holder.img_user);

        // The handler uses the position captured at bind time, so it looks up whichever entry sits
        // at that index when tapped.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParticipantTapped(String.valueOf(arraylist.get(position).getUid()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Count equals the participant list size; a null list throws here.
        return arraylist.size();
    }
}
