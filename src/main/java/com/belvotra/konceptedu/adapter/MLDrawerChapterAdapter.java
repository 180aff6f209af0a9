/*
 * Lists chapters inside a drawer as rows with a "Chapter <cid>" label and the chapter name, and
 * switches the main screen to the chosen chapter's detail. The constructor keeps the chapter list,
 * the fragment manager and the DrawerLayout that hosts the list. RecyclerView inflates rows with
 * onCreateViewHolder and fills them in onBindViewHolder. A tap first closes the right-hand drawer,
 * then pops the top back-stack entry and pushes a new MlChapterDetailFragment into content_frame,
 * handing it the full list.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.fragment.MlChapterDetailFragment;

import java.util.ArrayList;

public class MLDrawerChapterAdapter extends RecyclerView.Adapter<MLDrawerChapterAdapter.ContactViewHolder> {

    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistMl;
    private Context myContext;
    public FragmentManager fragmentManager;
    private LayoutInflater inflate;
    public DrawerLayout drawerLayout;

    public MLDrawerChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistMl, FragmentManager fragmentManager,DrawerLayout drawerLayout) {
        this.myContext = myContext;
        this.arraylistMl = arraylistMl;
        this.fragmentManager = fragmentManager;
        this.inflate = LayoutInflater.from(myContext);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public MLDrawerChapterAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_fachapter_drawer, parent, false);

        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The cid is concatenated as is, so cid 5 gives "Chapter 5", matching the label format of
        // the main chapter list.
        holder.txt_chapter_num.setText("Chapter " +arraylistMl.get(position).getCid());
        holder.txt_chapter_name.setText(arraylistMl.get(position).getCname());

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer must sit on the right edge; DrawerLayout throws when no drawer is
                // found at the gravity it is asked to close.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                MlChapterDetailFragment fragment = MlChapterDetailFragment.newInstance("ML",arraylistMl.get(position).getCname(),arraylistMl.get(position).getSid(),arraylistMl.get(position).getCid(),arraylistMl);
                // Popping at once, before the new transaction, means picking chapter after chapter
                // from the drawer swaps the top back-stack entry instead of adding one entry per
                // pick; with an empty back stack the pop does nothing and the new entry is simply
                // added.
                fragmentManager.popBackStackImmediate();
                // The new detail fragment takes over content_frame and is put on the back stack
                // under its toString name, so Back leaves it.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();

            }
        });

    }

    @Override
    public int getItemCount() {
        return arraylistMl.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomText txt_chapter_num,txt_chapter_name;
        private LinearLayout linear;

        public ContactViewHolder(View v) {
            super(v);

            txt_chapter_num = (CustomText)v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText)v.findViewById(R.id.txt_chapter_name);
            linear = (LinearLayout) v.findViewById(R.id.linear);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }
}
