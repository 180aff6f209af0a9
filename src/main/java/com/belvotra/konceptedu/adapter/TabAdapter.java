/*
 * Feeds a two-page pager. Page 0 is MyFriendFragment, which receives the pending-request and
 * friend lists as arguments, and page 1 is AddFriendFragment. FragmentStatePagerAdapter calls
 * getItem only when a page needs a new fragment, so each call builds a fresh instance with fresh
 * arguments from the lists held here.
 */
package com.belvotra.konceptedu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;
import com.belvotra.konceptedu.fragment.AddFriendFragment;
import com.belvotra.konceptedu.fragment.MyFriendFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class TabAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ChallengeFriendListResponse.AlreadyFriend> alreadyFriend;
    private ArrayList<ChallengeFriendListResponse.PendingRequest> pendingRequest;
    private AVLoadingIndicatorView avi;

    public TabAdapter(FragmentManager fm, ArrayList<ChallengeFriendListResponse.AlreadyFriend> alreadyFriend, ArrayList<ChallengeFriendListResponse.PendingRequest> pendingRequest,
                      AVLoadingIndicatorView avi) {
        super(fm);
        this.alreadyFriend = alreadyFriend;
        this.pendingRequest = pendingRequest;
        this.avi = avi;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Index 0 gets the friends page. Any other index, which getCount limits to 1, gets
        // AddFriendFragment.
        if (i == 0) {
            fragment = new MyFriendFragment();
            Bundle bundle=new Bundle();
            // The list objects go into the Bundle under "ArrayPending" and "ArrayFriend". When the
            // arguments are saved, their elements have to be Serializable.
            bundle.putSerializable("ArrayPending",pendingRequest);
            bundle.putSerializable("ArrayFriend",alreadyFriend);
            fragment.setArguments(bundle);
        }else{
            fragment = new AddFriendFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two branches in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "My Friends";
        } else{
            return "Add Friends";
        }
    }
}
