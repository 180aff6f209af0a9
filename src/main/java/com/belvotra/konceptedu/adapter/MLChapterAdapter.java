/*
 * Shows a list of chapters as cards, each with a "Chapter <cid>" label, the chapter name and a
 * photo loaded by Glide, and opens a detail screen when a card is tapped. The list, context and
 * fragment manager are supplied once through the constructor and kept for the adapter's lifetime.
 * RecyclerView calls onCreateViewHolder to inflate rows and onBindViewHolder to fill them from the
 * list by position. A tap puts MlChapterDetailFragment into the content_frame container and pushes
 * that transaction on the back stack, passing along the whole chapter list.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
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
import com.belvotra.konceptedu.fragment.MlChapterDetailFragment;

import java.util.ArrayList;

public class MLChapterAdapter extends RecyclerView.Adapter<MLChapterAdapter.ContactViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up here once
     * the adapter is notified.
     */
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylist;
    private Context myContext;
    private FragmentManager fragmentManager;

    public MLChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylist, FragmentManager fragmentManager) {
        this.myContext = myContext;
        this.arraylist = arraylist;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MLChapterAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlist_chapter, parent, false);

        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The cid is concatenated as is, so a chapter whose cid is 3 is labelled "Chapter 3".
        holder.txt_chapter_num.setText("Chapter " + arraylist.get(position).getCid());
        holder.txt_chapter_name.setText(arraylist.get(position).getCname());
        // Glide shows the slidertwo drawable until the photo arrives, and centerCrop fills the
        // image view's bounds.
        Glide.with(myContext).load(arraylist.get(position).getPhoto()).
                centerCrop().placeholder(R.drawable.slidertwo).
                into(holder.img_chapter);
        // The listener captures the position given at bind time and is replaced each time the row
        // is bound again.
        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MlChapterDetailFragment fragment = MlChapterDetailFragment.newInstance("ML", arraylist.get(position).getCname(), arraylist.get(position).getSid(), arraylist.get(position).getCid(), arraylist);
                // Adding to the back stack lets Back return to this chapter list; the fragment's
                // toString is used as the entry name.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arraylist.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomText txt_chapter_num, txt_chapter_name;
        private ImageView img_chapter;
        private RelativeLayout relative_main;

        public ContactViewHolder(View v) {
            super(v);

            img_chapter = (ImageView) v.findViewById(R.id.img_chapter);
            txt_chapter_num = (CustomText) v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText) v.findViewById(R.id.txt_chapter_name);
            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }
}
