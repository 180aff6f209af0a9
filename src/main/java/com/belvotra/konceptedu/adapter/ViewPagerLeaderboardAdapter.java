/*
 * Feeds a fixed five-page pager in which every page is a Viewpager_leaderboard built from the same
 * leaderboard data and seaid; only the position differs.
 */
package com.belvotra.konceptedu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;
import com.belvotra.konceptedu.fragment.Viewpager_leaderboard;

public class ViewPagerLeaderboardAdapter extends FragmentPagerAdapter {
    private KonceptchallengeMainResponse.Leaderboard leaderboardData;
    private String seaid;

    public ViewPagerLeaderboardAdapter(FragmentManager fm, KonceptchallengeMainResponse.Leaderboard leaderboardData, String seaid) {
        super(fm);

        this.leaderboardData = leaderboardData;
        this.seaid=seaid;

    }

    @Override
    public Fragment getItem(int pos) {


        return new Viewpager_leaderboard().setPosition(pos,leaderboardData,seaid);

    }

    @Override
    public int getCount() {
        // Fixed at 5 whatever the data holds, so getItem receives positions 0 to 4.
        return 5;
    }

}
