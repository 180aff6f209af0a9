/*
 * Shows a subject's chapters as customlist_chapter cards with a "Chapter <cid>" label, the chapter
 * name and a Glide-loaded picture. Tapping a card builds a GeChapterDetailFragment from the fixed
 * type "GE", the chapter's name, sid and cid, and the whole chapter list. That fragment is then
 * put into content_frame through the FragmentManager given to the constructor.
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
import com.belvotra.konceptedu.fragment.GeChapterDetailFragment;

import java.util.ArrayList;

public class GEChapterAdapter extends RecyclerView.Adapter<GEChapterAdapter.ContactViewHolder> {
    private Context myContext;
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistGe;
    private FragmentManager fragmentManager;

    public GEChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistGe, FragmentManager fm) {
        this.myContext = myContext;
        this.arraylistGe = arraylistGe;
        this.fragmentManager = fm;

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.customlist_chapter, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        // The label joins the literal "Chapter " with the cid, so a cid of 4 shows as "Chapter 4";
        // the number shown is the chapter's id, not the row index.
        holder.txt_chapter_num.setText("Chapter " + arraylistGe.get(position).getCid());
        holder.txt_chapter_name.setText(arraylistGe.get(position).getCname());
        Glide.with(myContext).load(arraylistGe.get(position).getPhoto()).centerCrop()
                .placeholder(R.drawable.sliderthree).into(holder.img_chapter);

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured when this card was bound picks the chapter, and the entire
                // list is passed along with that chapter's own fields.
                GeChapterDetailFragment fragment = GeChapterDetailFragment.newInstance("GE",
                        arraylistGe.get(position).getCname(),
                        arraylistGe.get(position).getSid(),
                        arraylistGe.get(position).getCid(), arraylistGe);
                // replace removes whatever fragment content_frame holds, and addToBackStack
                // records the transaction under the new fragment's toString, so pressing Back
                // reverses it and brings the chapter list back.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(fragment.toString()).
                        commit();
            }
        });


    }


    @Override
    public int getItemCount() {
        return arraylistGe.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_chapter;
        private CustomText txt_chapter_num, txt_chapter_name;
        private RelativeLayout relative_main;


        /**
         * Row views are looked up once per inflated card and reused on every later bind.
         */
        public ContactViewHolder(View v) {
            super(v);
            img_chapter = (ImageView) v.findViewById(R.id.img_chapter);
            txt_chapter_num = (CustomText) v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText) v.findViewById(R.id.txt_chapter_name);
            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);


        }
    }
}
