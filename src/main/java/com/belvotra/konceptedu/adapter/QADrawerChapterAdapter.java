/*
 * Drawer version of the chapter list: rows show "Chapter " plus the cid, and the chapter name. A
 * tap closes the right-hand drawer, pops the current back stack entry immediately, then pushes a
 * new QaChapterDetailFragment in "QA" mode built from the tapped chapter and the whole list.
 * Picking another chapter from the drawer therefore swaps out the detail screen on top instead of
 * stacking one detail screen over another.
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
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.fragment.QaChapterDetailFragment;

import java.util.ArrayList;

public class QADrawerChapterAdapter extends RecyclerView.Adapter<QADrawerChapterAdapter.ContactViewHolder> {
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistQa;
    private Context myContext;
    private LayoutInflater inflate;
    public FragmentManager fragmentManager;
    public DrawerLayout drawerLayout;

    /**
     * The DrawerLayout passed here is the one closed on each tap. The FragmentManager is the one
     * the new detail fragment is committed through.
     */
    public QADrawerChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistQa, FragmentManager fragmentManager, DrawerLayout drawerLayout) {
        this.myContext = myContext;
        this.arraylistQa = arraylistQa;
        this.fragmentManager = fragmentManager;
        this.inflate = LayoutInflater.from(myContext);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.custom_fachapter_drawer, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // Concatenation, so a cid of 3 shows as "Chapter 3".
        holder.txt_chapter_num.setText("Chapter " + arraylistQa.get(position).getCid());

        holder.txt_chapter_name.setText(arraylistQa.get(position).getCname());

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gravity.RIGHT targets the drawer attached to the right edge.
                drawerLayout.closeDrawer(Gravity.RIGHT);

                QaChapterDetailFragment activityClassRoomFragment = QaChapterDetailFragment.newInstance("QA"
                        , arraylistQa.get(position).getCname(),
                        arraylistQa.get(position).getSid(),
                        arraylistQa.get(position).getCid(),
                        arraylistQa);

                // popBackStackImmediate runs synchronously, so the previous back stack entry is
                // gone before the new transaction is built. With an empty back stack it does
                // nothing and returns false.
                fragmentManager.popBackStackImmediate();
                // The new detail fragment replaces content_frame and gets its own back stack
                // entry, named by its toString(). Back then goes to whatever sat below the popped
                // entry.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, activityClassRoomFragment)
                        .addToBackStack(activityClassRoomFragment.toString())
                        .commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arraylistQa.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_chapter_num, txt_chapter_name;
        private LinearLayout linear;

        public ContactViewHolder(View itemView) {
            super(itemView);
            txt_chapter_num = (TextView) itemView.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (TextView) itemView.findViewById(R.id.txt_chapter_name);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
        }
    }
}
