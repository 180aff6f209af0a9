/*
 * Feeds a fixed four-page pager of Viewpager_subject fragments, handing each the same FA, ML, GE
 * and QA data plus seaid; only the position differs.
 */
package com.belvotra.konceptedu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;
import com.belvotra.konceptedu.fragment.Viewpager_subject;

public class ViewPagerSubjectAdapter extends FragmentPagerAdapter {
    private KonceptchallengeMainResponse.FA fadata;
    private KonceptchallengeMainResponse.ML mldata;
    private KonceptchallengeMainResponse.QA qadata;
    private KonceptchallengeMainResponse.GE gedata;
    private String seaid;

    /**
     * The parameter order is FA, ML, GE, QA, which differs from the field order. getItem passes
     * them on in this same constructor order.
     */
    public ViewPagerSubjectAdapter(FragmentManager fm, KonceptchallengeMainResponse.FA fadata, KonceptchallengeMainResponse.ML mldata, KonceptchallengeMainResponse.GE gedata, KonceptchallengeMainResponse.QA qadata, String seaid) {
        super(fm);

        this.fadata = fadata;
        this.mldata = mldata;
        this.qadata = qadata;
        this.gedata = gedata;
        this.seaid=seaid;
    }

    @Override
    public Fragment getItem(int pos) {


        return new Viewpager_subject().setPosition(pos,fadata,mldata,gedata,qadata,seaid);

    }

    @Override
    public int getCount() {
        // Fixed at 4, so getItem receives positions 0 to 3.
        return 4;
    }

}
