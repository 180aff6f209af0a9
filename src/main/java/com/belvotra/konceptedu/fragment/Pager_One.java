/*
 * Shows one image as a pager page, chosen by position from a list of Integer values that Glide
 * loads as resource ids. setPosition must be called on a new instance before it is shown, and
 * onSaveInstanceState stores both values so a recreated page shows the same image.
 */
package com.belvotra.konceptedu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.R;

import java.util.ArrayList;

public class Pager_One extends Fragment {

    private ImageView image;
    int id;
    ArrayList<Integer> imageList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_one, container, false);
        // A recreated fragment gets no setPosition call, so both values come back from the bundle,
        // and id keeps its current value if the key is absent.
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt("position", id);
            imageList = savedInstanceState.getIntegerArrayList("imageList");
        }

        image = v.findViewById(R.id.image);

        // Only positions 0 to 3 load an image; any other id leaves the view as inflated. An index
        // beyond the list, such as position 2 with a two-item list, throws inside the try and is
        // only logged.
        if (id == 0) {
            try {
                Glide.with(getContext()).load(imageList.get(0)).centerCrop().into(image);
            }catch (Exception e){e.printStackTrace();}
        }else if (id == 1){
            try {
                Glide.with(getContext()).load(imageList.get(1)).centerCrop().into(image);
            }catch (Exception e){e.printStackTrace();}
        }else if (id == 2){
            try {
                Glide.with(getContext()).load(imageList.get(2)).centerCrop().into(image);
            }catch (Exception e){e.printStackTrace();}
        }else if (id == 3){
            try {
                Glide.with(getContext()).load(imageList.get(3)).centerCrop().into(image);
            }catch (Exception e){e.printStackTrace();}
        }

        return v;
    }

    public Fragment setPosition(int position, ArrayList<Integer> imageList) {
        id = position;
        this.imageList = imageList;
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", id);
        outState.putIntegerArrayList("imageList", imageList);
    }
}
