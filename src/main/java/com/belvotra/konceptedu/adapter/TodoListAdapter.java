package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.fragment.TrackboardFragment;
import com.belvotra.konceptedu.model.Todo;

import java.util.ArrayList;

public class TodoListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter keeps this list by reference and getCount reads its live size, so callers that
     * change it must call notifyDataSetChanged.
     */
    private ArrayList<Todo> data;
    private LayoutInflater inflater = null;
    private Fragment fragment;

    public TodoListAdapter(Fragment fragment, ArrayList<Todo> data) {
        this.fragment = fragment;
        this.data = data;
        // The fragment must be attached when the adapter is built, since getActivity() supplies
        // the inflater here.
        inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_todo, null);

            holder = new ViewHolder();
            holder.chk = (CheckBox) vi.findViewById(R.id.chk);
            holder.txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
            holder.imgSubject = (ImageView) vi.findViewById(R.id.imgSubject);
            holder.btnRemove = (ImageButton) vi.findViewById(R.id.btnRemove);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // With an empty list no item is read and the row is left unbound.
        if (data.size() <= 0) {
            vi.invalidate();
        } else {
            //Populate UI
            Todo item = data.get(position);
            // The id must be a decimal integer string; parseInt throws NumberFormatException
            // otherwise.
            final int todo_id = Integer.parseInt(item.getId());
            final String title = item.getTitle();

            holder.txtTitle.setText(title);
            // Both branches set the checkbox, the strike-through and the button visibility,
            // because a reused row may still show the previous item's state. OR-ing adds the flag
            // and AND-ing with its complement clears it. INVISIBLE keeps the button's space in the
            // layout.
            if (item.isCompleted()) {
                holder.chk.setChecked(true);
                holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.btnRemove.setVisibility(View.INVISIBLE);
            } else {
                holder.chk.setChecked(false);
                holder.txtTitle.setPaintFlags(holder.txtTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.btnRemove.setVisibility(View.VISIBLE);
            }
            // The type match ignores case: "PaperMock" gets the mock icon, and an unknown type
            // gets the grey circle. getTotype() must not return null.
            if (item.getTotype().equalsIgnoreCase("meticulous")) {
                holder.imgSubject.setImageResource(R.drawable.todo_meticulous);
            } else if (item.getTotype().equalsIgnoreCase("intense")) {
                holder.imgSubject.setImageResource(R.drawable.todo_intense);
            } else if (item.getTotype().equalsIgnoreCase("video")) {
                holder.imgSubject.setImageResource(R.drawable.todo_video);
            } else if (item.getTotype().equalsIgnoreCase("subjectmock") || item.getTotype().equalsIgnoreCase("papermock")) {
                holder.imgSubject.setImageResource(R.drawable.todo_mock);
            } else {
                holder.imgSubject.setImageResource(R.drawable.circle_gray_fill);
            }
            // Listeners are replaced on each bind so they capture this row's title, id and
            // position, not those of the item the view showed last.
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment instanceof TrackboardFragment) {
                        TrackboardFragment trackboard = (TrackboardFragment) fragment;
                        trackboard.onDelClick(title, todo_id, position);
                    }
                }
            });
            vi.setOnClickListener(new OnItemClickListener(item.getTotype(), item.isCompleted(), item));


        }

        return vi;
    }

    @Override
    public void onClick(View v) {
        Log.v("Intense Topic Adapter", "=====Row button clicked=====");
    }

    /**
     * Copies the type and completed flag at bind time, so a later change to the item reaches
     * onItemClick only through the item reference.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private boolean completed;

        OnItemClickListener(String totype, boolean isCompleted, Todo item) {
            mTotype = totype;
            completed = isCompleted;
            this.item = item;
        }

        private String mTotype;
        private Todo item;

        @Override
        public void onClick(View arg0) {
            if (fragment instanceof TrackboardFragment) {
                TrackboardFragment trackboard = (TrackboardFragment) fragment;
                trackboard.onItemClick(mTotype, completed, item);
            }


        }

    }

    public static class ViewHolder {
        public CheckBox chk;
        public TextView txtTitle;
        public ImageButton btnRemove;
        public ImageView imgSubject;

    }


}
