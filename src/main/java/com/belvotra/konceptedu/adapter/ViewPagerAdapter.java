/*
 * Pages through a list of image resource ids, one Pager_One fragment per entry, each given its
 * position and the whole list.
 */
package com.belvotra.konceptedu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvotra.konceptedu.fragment.Pager_One;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {


    private ArrayList<Integer> arrayImage;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Integer> arrayImage) {

        super(fm);

        this.arrayImage = arrayImage;

    }

    @Override
    public Fragment getItem(int pos) {


        // A new fragment is built whenever the pager asks for this position.
        return new Pager_One().setPosition(pos, arrayImage);

    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return arrayImage.size();
    }


}
