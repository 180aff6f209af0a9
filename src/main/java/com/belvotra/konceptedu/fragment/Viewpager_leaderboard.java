/*
 * Renders one page of the challenge leaderboard pager. The creator calls setPosition with a page
 * index, the leaderboard payload and a seaid value before the view is built. onCreateView then
 * picks one of five category lists by that index, shows its title and rows through the matching
 * adapter, and makes the view-leaderboard row open the full leaderboard activity with seaid and a
 * category code. Without a payload it shows only an empty list.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;
import com.belvotra.konceptedu.adapter.KonChallengeFaAdapter;
import com.belvotra.konceptedu.adapter.KonChallengeGeAdapter;
import com.belvotra.konceptedu.adapter.KonChallengeMlAdapter;
import com.belvotra.konceptedu.adapter.KonChallengeOverallAdapter;
import com.belvotra.konceptedu.adapter.KonChallengeQaAdapter;
import com.belvotra.konceptedu.challenge.ChallengeLeaderboardActivity;

public class Viewpager_leaderboard extends Fragment {

    /**
     * Page index set by setPosition: 0 overall ("all"), 1 "fa", 2 "ml", 3 "ge", 4 "qa". Any other
     * value leaves the list empty and the row without a listener.
     */
    int id;
    private KonChallengeMlAdapter adapterml;
    private KonChallengeGeAdapter adapterge;
    private KonChallengeFaAdapter adapterfa;
    private KonChallengeQaAdapter adapterqa;
    private KonChallengeOverallAdapter adapterOverall;
    private RecyclerView recycler_leaderboard;
    private KonceptchallengeMainResponse.Leaderboard leaderboardData;
    private String seaid;
    private RelativeLayout rel_view_leaderboard;
    private CustomText txt_view_leaderboard;
    private CustomText text_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge_leaderboard, container, false);

        rel_view_leaderboard = view.findViewById(R.id.rel_view_leaderboard);
        txt_view_leaderboard = view.findViewById(R.id.txt_view_leaderboard);
        text_title = view.findViewById(R.id.text_title);

        recycler_leaderboard = view.findViewById(R.id.recycler_leaderboard);

        // Tells RecyclerView that adapter content changes do not resize the list view itself.
        recycler_leaderboard.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_leaderboard.setLayoutManager(llm);

        // Reached when setPosition was never called or was given null. The fields are not kept in
        // arguments, so this branch is also taken after the framework recreates the fragment; the
        // title is untouched and the row is not clickable.
        if (leaderboardData == null) {
            return view;
        }
        // Each branch follows the same pattern. For example, id 1 reads getFa_list() for the title
        // and rows, binds KonChallengeFaAdapter, and sends sname "fa".
        if (id == 0) {
            text_title.setText(leaderboardData.getOver_all().getTitle());
            adapterOverall = new KonChallengeOverallAdapter(getActivity(), leaderboardData.getOver_all().getData());
            recycler_leaderboard.setAdapter(adapterOverall);

            rel_view_leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ChallengeLeaderboardActivity.class).
                            putExtra("seaid", seaid).
                            putExtra("sname", "all"));
                }
            });
        } else if (id == 1) {
            text_title.setText(leaderboardData.getFa_list().getTitle());
            adapterfa = new KonChallengeFaAdapter(getActivity(), leaderboardData.getFa_list().getData());
            recycler_leaderboard.setAdapter(adapterfa);

            rel_view_leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ChallengeLeaderboardActivity.class).
                            putExtra("seaid", seaid).
                            putExtra("sname", "fa"));
                }
            });
        } else if (id == 2) {
            text_title.setText(leaderboardData.getMl_list().getTitle());
            adapterml = new KonChallengeMlAdapter(getActivity(), leaderboardData.getMl_list().getData());
            recycler_leaderboard.setAdapter(adapterml);

            rel_view_leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ChallengeLeaderboardActivity.class).
                            putExtra("seaid", seaid).
                            putExtra("sname", "ml"));
                }
            });
        } else if (id == 3) {
            text_title.setText(leaderboardData.getGe_list().getTitle());
            adapterge = new KonChallengeGeAdapter(getActivity(), leaderboardData.getGe_list().getData());
            recycler_leaderboard.setAdapter(adapterge);

            rel_view_leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ChallengeLeaderboardActivity.class).
                            putExtra("seaid", seaid).
                            putExtra("sname", "ge"));
                }
            });
        } else if (id == 4) {
            text_title.setText(leaderboardData.getQa_list().getTitle());
            adapterqa = new KonChallengeQaAdapter(getActivity(), leaderboardData.getQa_list().getData());
            recycler_leaderboard.setAdapter(adapterqa);

            rel_view_leaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ChallengeLeaderboardActivity.class).
                            putExtra("seaid", seaid).
                            putExtra("sname", "qa"));
                }
            });
        }

        return view;
    }

    /**
     * Stores the page index, payload and seaid, then returns this so it can be chained at
     * creation; it must run before onCreateView, which is where these values are read.
     */
    public Fragment setPosition(int position, KonceptchallengeMainResponse.Leaderboard leaderboardData, String seaid) {
        this.id = position;
        this.leaderboardData = leaderboardData;
        this.seaid = seaid;
        return this;
    }
}
