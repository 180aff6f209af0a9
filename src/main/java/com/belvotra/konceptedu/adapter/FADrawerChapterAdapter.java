/*
 * Fills a drawer list with chapter rows. A tap closes the right-hand drawer and swaps the shown
 * chapter detail for the tapped chapter. It builds the same FaChapterDetailFragment arguments as
 * FAChapterAdapter: the fixed mode "FA", name, sid, cid, the whole list and the position. Before
 * its replace, it pops the top back-stack entry.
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
import com.belvotra.konceptedu.fragment.FaChapterDetailFragment;

import java.util.ArrayList;

public class FADrawerChapterAdapter extends RecyclerView.Adapter<FADrawerChapterAdapter.ContactViewHolder> {

    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistFa;
    private Context myContext;
    private LayoutInflater inflate;
    public DrawerLayout drawerLayout;
    public FragmentManager fragmentManager;

    /**
     * The drawer layout must hold a right-gravity drawer, because each tap calls
     * closeDrawer(Gravity.RIGHT), and DrawerLayout throws when it finds no drawer with that
     * gravity. The fragment manager must own content_frame.
     */
    public FADrawerChapterAdapter(Context context, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistFa
                                    , FragmentManager fragmentManager, DrawerLayout drawerLayout) {

        this.myContext = context;
        this.arraylistFa = arraylistFa;
        this.fragmentManager = fragmentManager;
        inflate = LayoutInflater.from(myContext);

        this.drawerLayout = drawerLayout;

    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_fachapter_drawer, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {

        // Concatenation gives, for a cid of 5, the label "Chapter 5".
        holder.txt_chapter_num.setText("Chapter "+ arraylistFa.get(position).getCid());
        holder.txt_chapter_name.setText(arraylistFa.get(position).getCname());

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawer is closed in the same tap that swaps the fragment, before the back
                // stack is touched.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                FaChapterDetailFragment fragment = FaChapterDetailFragment.newInstance("FA", arraylistFa.get(position).getCname(),
                        arraylistFa.get(position).getSid(), arraylistFa.get(position).getCid(),arraylistFa,position);
                // popBackStackImmediate removes the top entry synchronously before the replace.
                // Switching chapters from the drawer therefore swaps the top back-stack entry
                // instead of adding one per tap, and Back goes to whatever lay under it. With an
                // empty stack, nothing is popped and the replace still runs.
                FADrawerChapterAdapter.this.fragmentManager.popBackStackImmediate();
                FADrawerChapterAdapter.this.fragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment).
                        addToBackStack(fragment.toString())
                        .commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        return arraylistFa.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomText  txt_chapter_num,txt_chapter_name;
        private LinearLayout linear;

        public ContactViewHolder(View v) {
            super(v);

            txt_chapter_num = (CustomText)v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText)v.findViewById(R.id.txt_chapter_name);
            linear = (LinearLayout)v.findViewById(R.id.linear);


        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){



            }

        }
    }
}
