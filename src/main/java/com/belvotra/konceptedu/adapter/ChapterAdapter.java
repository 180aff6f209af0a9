/*
 * Lists chapters with a number label, a name and a Glide-loaded picture, and a tap opens one of
 * two challenge screens. Which screen opens is decided when the row is tapped, not when it is
 * bound. The decision comes from the boolean read through AppUtils under "israndoms", so changing
 * that flag takes effect without rebinding. The chosen chapter travels through AppUtils storage
 * rather than through intent extras, since both intents are built with no extras.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.challenge.RandomOpponentActivity;
import com.belvotra.konceptedu.challenge.SelectFriendActivity;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ContactViewHolder> {

    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylist;
    private Context myContext;


    /**
     * Keeps the caller's list reference rather than a copy. After changing that list, the caller
     * must call one of this adapter's notify methods so the rows redraw.
     */
    public ChapterAdapter(Context context, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistFa) {
        super();
        myContext = context;
        arraylist = arraylistFa;


    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customlist_chapter, parent, false);
        return new ContactViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The label is built by string concatenation, so a cid of 3 shows "Chapter 3" whatever
        // type getCid returns.
        holder.txt_chapter_num.setText("Chapter " + arraylist.get(position).getCid());
        holder.txt_chapter_name.setText(arraylist.get(position).getCname());

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // True opens RandomOpponentActivity and false opens SelectFriendActivity. Both
                // branches then store the same cid under "chapterids", so only the launched screen
                // differs between them.
                if(AppUtils.getBoolFromSharedPref(myContext,"israndoms")) {
                        myContext.startActivity(new Intent(myContext, RandomOpponentActivity.class));
                    AppUtils.addToSharedPref(myContext,"chapterids",arraylist.get(position).getCid());
                }
                else {
                        myContext.startActivity(new Intent(myContext, SelectFriendActivity.class));
                    AppUtils.addToSharedPref(myContext,"chapterids",arraylist.get(position).getCid());
                }



            }
        });

               // The sliderone placeholder is shown while the chapter photo is loading.
               Glide.with(myContext)
                .load(arraylist.get(position).getPhoto())
                .centerCrop()
                .placeholder(R.drawable.sliderone)
                .into(holder.img_chapter);
    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }


    public class ContactViewHolder extends RecyclerView.ViewHolder {


        private ImageView img_chapter;

        private CustomText txt_chapter_num, txt_chapter_name;


        private RelativeLayout relative_main;

        public ContactViewHolder(View v) {
            super(v);


            img_chapter = (ImageView) v.findViewById(R.id.img_chapter);
            txt_chapter_num = (CustomText) v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText) v.findViewById(R.id.txt_chapter_name);

            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);

        }
    }
}
