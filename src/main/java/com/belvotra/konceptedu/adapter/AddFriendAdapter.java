/*
 * Shows friend-search results as rows with a photo, a name and an add button, and reports taps
 * back through two callbacks. The adapter keeps the caller's list reference, so addData and
 * removeData change the caller's list too. Each bind picks the button drawable and listener from
 * the row's status, loads the photo with Glide, and wires the row's main layout to ClickFriend.
 * Both callbacks receive the row's uid from view click listeners, so they run on the main thread.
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
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.SearchFriendResponse;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.ContactViewHolder> {
    /**
     * Receives the uid when the add button is tapped on a row whose status is empty.
     */
    public AddFriendAdapter.Addfriend addfriend;
    /**
     * Receives the uid when a row's relative_main layout is tapped; this listener is set on every
     * bind, whatever the status.
     */
    public AddFriendAdapter.ClickFriend clickFriend;
    public FragmentManager fragmentManager;
    private ArrayList<SearchFriendResponse.Result> data;

    private Context myContext;

    private AVLoadingIndicatorView avi;

    public AddFriendAdapter(Context context, ArrayList<SearchFriendResponse.Result> data,
                            AVLoadingIndicatorView avi,
                            AddFriendAdapter.Addfriend addfriend,AddFriendAdapter.ClickFriend clickFriend) {
        super();
        myContext = context;
        this.data = data;


        this.avi = avi;
        this.addfriend = addfriend;
        this.clickFriend = clickFriend;
    }

    /**
     * Appends one result at the end and rebinds every row; duplicates are not checked, so a result
     * added twice shows twice.
     */
    public void addData(SearchFriendResponse.Result result)
    {
        data.add(result);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and rebinds, leaving zero rows; the callbacks and context stay set
     * for later addData calls.
     */
    public void removeData()
    {
        data.clear();
        notifyDataSetChanged();
    }


    /**
     * The adapter always passes the tapped result's uid.
     */
    public interface Addfriend {
        void addFriend(String uid);
    }

    public interface ClickFriend {
        void clickFriend(String uid);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customlist_add_friends, parent, false);
        return new ContactViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {

        // "already_sent" shows the disabled drawable and sets a listener that does nothing, so
        // taps are swallowed. An empty status shows the active button. Any other status shows
        // the disabled drawable and clears the listener. A null status throws.
        if (data.get(position).getStatus().equalsIgnoreCase("already_sent")) {

            holder.btn_add.setBackground(myContext.getResources().getDrawable(R.drawable.add_friend_disable));
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });


        } else if (data.get(position).getStatus().equalsIgnoreCase("")) {

            holder.btn_add.setBackground(myContext.getResources().getDrawable(R.drawable.add_friend_btn));
            holder.btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is captured at bind time; addData and removeData both call
                    // notifyDataSetChanged, which rebinds every row, so the captured index is
                    // renewed whenever the list changes through them.
                    addfriend.addFriend(data.get(position).getUid());


                }
            });
        } else {

            holder.btn_add.setBackground(myContext.getResources().getDrawable(R.drawable.add_friend_disable));
            // Holders are recycled, so the listener must be cleared here: otherwise a holder last
            // bound to an empty-status row would keep calling addFriend after showing a row with
            // another status.
            holder.btn_add.setOnClickListener(null);
        }
        holder.txt_frnd_name.setText(data.get(position).getName());
        Glide.with(myContext)
                .load(data.get(position).getPhoto())
                .centerCrop()
                .placeholder(R.drawable.img_profile_back)
                .into(holder.img_frnd);
        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFriend.clickFriend(data.get(position).getUid());

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {


        private CircleImageView img_frnd;

        private CustomText txt_frnd_name;
        private RelativeLayout relative_main;
        private CustomTextButton btn_add;

        public ContactViewHolder(View v) {
            super(v);

            img_frnd = (CircleImageView) v.findViewById(R.id.img_frnd);
            txt_frnd_name = (CustomText) v.findViewById(R.id.txt_frnd_name);
            btn_add = (CustomTextButton) v.findViewById(R.id.btn_add);
            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);


        }
    }


}
