/*
 * Lists chapters inside a navigation drawer as custom_fachapter_drawer rows with a "Chapter <cid>"
 * label and the chapter name. A tap closes the right-hand drawer and shows that chapter's
 * GeChapterDetailFragment in content_frame. Before adding the new fragment it pops the top
 * back-stack entry, so when the stack is not empty, switching chapters from the drawer swaps the
 * current screen instead of stacking one more per tap.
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
import com.belvotra.konceptedu.fragment.GeChapterDetailFragment;

import java.util.ArrayList;

//GE CHAPTER FROM DRAWER
public class GEDrawerChapterAdapter extends RecyclerView.Adapter<GEDrawerChapterAdapter.ContactViewHolder> {
    private Context myContext;
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistGe;
    private LayoutInflater inflate;
    /**
     * Drawer supplied by the host; closeDrawer(Gravity.RIGHT) needs a drawer view with right
     * gravity in this DrawerLayout, or the call throws.
     */
    public DrawerLayout drawerLayout;
    public FragmentManager fragmentManager;

    public GEDrawerChapterAdapter(Context myContext, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistGe,
                                  FragmentManager fragmentManager, DrawerLayout drawerLayout) {
        this.myContext = myContext;
        this.arraylistGe = arraylistGe;
        this.fragmentManager = fragmentManager;
        inflate = LayoutInflater.from(myContext);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.custom_fachapter_drawer, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        // As in the chapter cards, the cid is shown, so a cid of 7 reads "Chapter 7".
        holder.txt_chapter_num.setText("Chapter " + arraylistGe.get(position).getCid());
        holder.txt_chapter_name.setText(arraylistGe.get(position).getCname());

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is closed first, so it slides away while the detail fragment is
                // swapped in behind it.
                drawerLayout.closeDrawer(Gravity.RIGHT);

                GeChapterDetailFragment fragment = GeChapterDetailFragment.newInstance("GE",
                        arraylistGe.get(position).getCname(),
                        arraylistGe.get(position).getSid(),
                        arraylistGe.get(position).getCid(), arraylistGe);
                // popBackStackImmediate undoes the last transaction at once, e.g. with entries
                // [list, detail 2] a tap on chapter 5 pops detail 2 and then adds detail 5,
                // leaving [list, detail 5]; with an empty stack nothing is popped and the stack
                // grows by one.
                fragmentManager.popBackStackImmediate();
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

        private CustomText txt_chapter_num, txt_chapter_name;
        private LinearLayout linear;


        /**
         * Label and row views are found once per inflated row; the LinearLayout is the tap target
         * bound in onBindViewHolder.
         */
        public ContactViewHolder(View v) {
            super(v);
            txt_chapter_num = (CustomText) v.findViewById(R.id.txt_chapter_num);
            txt_chapter_name = (CustomText) v.findViewById(R.id.txt_chapter_name);
            linear = (LinearLayout) v.findViewById(R.id.linear);
        }
    }
}
