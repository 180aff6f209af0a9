/*
 * Lists chapters with a number label, a name and a Glide-loaded picture. Tapping a row replaces
 * the content_frame container with a FaChapterDetailFragment for that chapter. The fragment gets
 * the fixed mode "FA", the chapter's name, sid and cid, the whole list and the tapped position.
 * Each transaction is added to the back stack, so Back returns to this list.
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
import com.belvotra.konceptedu.fragment.FaChapterDetailFragment;

import java.util.ArrayList;

public class FAChapterAdapter extends RecyclerView.Adapter<FAChapterAdapter.ContactViewHolder> {

    public FragmentManager fragmentManager;

    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylist;
    private Context myContext;


    /**
     * The fragment manager must own a container with id content_frame, since every tap replaces
     * that container.
     */
    public FAChapterAdapter(Context context, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistFa, FragmentManager fragmentManager) {
        super();
        myContext = context;
        arraylist = arraylistFa;
        this.fragmentManager = fragmentManager;


    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customlist_chapter, parent, false);
        return new ContactViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        holder.txt_chapter_num.setText("Chapter " + arraylist.get(position).getCid());
        holder.txt_chapter_name.setText(arraylist.get(position).getCname());

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list and the index are passed together. For the third row, position is 2,
                // and the name, sid and cid given here all come from arraylist.get(2), the same
                // entry the index points at.
                FaChapterDetailFragment fragment = FaChapterDetailFragment.newInstance("FA", arraylist.get(position).getCname(),
                        arraylist.get(position).getSid(), arraylist.get(position).getCid(),arraylist,position);
                // The back-stack entry is named with the fragment's toString, and each tap commits
                // one new entry on top of the list screen.
                FAChapterAdapter.this.fragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment).
                        addToBackStack(fragment.toString())
                        .commit();
            }
        });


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
