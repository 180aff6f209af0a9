/*
 * Fills a RecyclerView with the caller's list of existing friends, one customlist_friend row each,
 * showing the friend's name and a center-cropped photo loaded by Glide. A tap on a row's main
 * layout goes to the GetFid listener with that friend's fid and the row's current adapter
 * position, so the hosting screen decides what the tap does.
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
import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ContactViewHolder> {
    private Context myContext;
    /**
     * Held by reference, not copied, so the row count and bound data follow whatever the caller
     * later puts in this list, once the adapter is notified of the change.
     */
    private ArrayList<ChallengeFriendListResponse.AlreadyFriend> alreadyFriend;
    public GetFid listener;
    public FragmentManager fragmentManager;

    /**
     * Callback for row taps; the listener given to the constructor is called with no null check,
     * so it must be non-null for taps to work.
     */
    public interface GetFid {
        public void onFriendTapped(String fid, int pos);
    }

    public FriendAdapter(Context myContext, ArrayList<ChallengeFriendListResponse.AlreadyFriend> data, GetFid listener) {
        this.myContext = myContext;
        this.alreadyFriend = data;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.customlist_friend, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        holder.txt_frnd_name.setText(alreadyFriend.get(position).getName());
        // Glide ties the load to myContext and shows img_profile_back in the image view while the
        // photo is loading.
        Glide.with(myContext).load(alreadyFriend.get(position).getPhoto()).centerCrop()
                .placeholder(R.drawable.img_profile_back).into(holder.img_frnd);

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fid and the reported position both come from the holder's current adapter
                // position. RecyclerView gives that as NO_POSITION (-1) while the item is being
                // removed or is not yet laid out, and the tap is then ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onFriendTapped(alreadyFriend.get(pos).getFid(), pos);
            }
        });
    }


    @Override
    public int getItemCount() {
        return alreadyFriend.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_frnd;
        private CustomText txt_frnd_name;
        private RelativeLayout relative_main;


        /**
         * The three row views are looked up once per inflated row, so each later bind only sets
         * text, image and click listener without repeating findViewById.
         */
        public ContactViewHolder(View v) {
            super(v);
            img_frnd = (CircleImageView) v.findViewById(R.id.img_frnd);
            txt_frnd_name = (CustomText) v.findViewById(R.id.txt_frnd_name);
            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);


        }
    }
}
