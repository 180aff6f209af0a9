/*
 * Shows chapters as rows, each with a "Chapter " label built from its cid, its name and its photo.
 * A tap on a row opens the chapter's detail screen. The tap builds QaChapterDetailFragment in "QA"
 * mode with the chapter's name, sid and cid plus the whole chapter list. It then swaps that
 * fragment into R.id.content_frame through the FragmentManager passed to the constructor. The step
 * is added to the back stack, so Back returns to this list.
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
import com.belvotra.konceptedu.fragment.QaChapterDetailFragment;

import java.util.ArrayList;

public class QAChapterAdapter extends RecyclerView.Adapter<QAChapterAdapter.ContactViewHolder> {
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistQa;
    private Context myContext;
    private FragmentManager fragmentManager;

    public QAChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistQa, FragmentManager fragmentManager) {
        this.myContext = myContext;
        this.arraylistQa = arraylistQa;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.customlist_chapter, parent, false);

        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The label is plain concatenation, so a cid of 3 shows as "Chapter 3".
        holder.txt_chapter_num.setText("Chapter " + arraylistQa.get(position).getCid());

        holder.txt_chapter_name.setText(arraylistQa.get(position).getCname());

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole chapter list is passed along with the chosen chapter's fields.
                QaChapterDetailFragment chapterDetailFragment = QaChapterDetailFragment.newInstance("QA"
                        , arraylistQa.get(position).getCname(),
                        arraylistQa.get(position).getSid(),
                        arraylistQa.get(position).getCid(),
                        arraylistQa);

                // replace removes the fragment currently in content_frame. addToBackStack, named
                // by the new fragment's toString(), lets Back restore it.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, chapterDetailFragment)
                        .addToBackStack(chapterDetailFragment.toString())
                        .commit();
            }
        });

        // The placeholder shows until the chapter photo has loaded.
        Glide.with(myContext).load(arraylistQa.get(position).getPhoto())
                .centerCrop()
                .placeholder(R.drawable.sliderfour)
                .into(holder.img_chapter);
    }

    @Override
    public int getItemCount() {
        return arraylistQa.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomText txt_chapter_num, txt_chapter_name;
        private ImageView img_chapter;
        private RelativeLayout relative_main;

        public ContactViewHolder(View itemView) {
            super(itemView);
            img_chapter = (ImageView) itemView.findViewById(R.id.img_chapter);
            txt_chapter_num = (CustomText) itemView.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText) itemView.findViewById(R.id.txt_chapter_name);
            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }
}
