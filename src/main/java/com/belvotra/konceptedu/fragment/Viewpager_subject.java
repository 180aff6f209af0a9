/*
 * Shows one challenge card inside a pager page. Its colour, icon, subject and chapter names and
 * start button all come from one of four response parts, picked by a position index. The owner
 * calls setPosition on a new instance to store the index, the four parts and the seaid string.
 * onCreateView later reads only those fields to fill the inflated layout. Index 0 to 3 selects the
 * fa, ml, ge or qa part in that order. When that part's challenge is not over, the button opens
 * KonceptChallengeActivity with the part's sid and cid.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;
import com.belvotra.konceptedu.challenge.KonceptChallengeActivity;

public class Viewpager_subject extends Fragment {
    /**
     * Position index stored by setPosition; only 0, 1, 2 and 3 fill the card, and any other value
     * returns the layout exactly as inflated.
     */
    int id;
    /**
     * One response part per position; onCreateView reads only the part whose position matches id.
     */
    private KonceptchallengeMainResponse.FA fadata;
    private KonceptchallengeMainResponse.ML mldata;
    private KonceptchallengeMainResponse.GE gedata;
    private KonceptchallengeMainResponse.QA qadata;
    /**
     * Passed unchanged as the "seaid" extra of every launch intent, whichever position is shown.
     */
    private String seaid;
    private LinearLayout linear;
    private CardView cardview;
    private ImageView img;
    private CustomText txt_sub_name, txt_chap_name;
    private CustomTextButton btn_start_challenge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the null check, so the early return below still gives a
        // complete layout, just with nothing filled in.
        View v = inflater.inflate(R.layout.fragment_challenge_subject, container, false);
        linear = v.findViewById(R.id.linear);
        cardview = v.findViewById(R.id.cardview);
        img = v.findViewById(R.id.img);
        txt_sub_name = v.findViewById(R.id.txt_sub_name);
        txt_chap_name = v.findViewById(R.id.txt_chap_name);
        btn_start_challenge = v.findViewById(R.id.btn_start_challenge);

        // Only the case where all four parts are null is caught here, for example when setPosition
        // was never called; the layout then keeps its default colours, icon and text.
        if (fadata == null && mldata == null && gedata == null && qadata == null) {
            return v;
        }
        // Position 0 uses the fa colour and icon, and takes its text and button state from fadata.
        if ((id == 0)) {
            //FA
            linear.setBackgroundColor(getResources().getColor(R.color.fa));
            img.setImageDrawable(getResources().getDrawable(R.drawable.challenge_fa_icon));
            txt_sub_name.setText(fadata.getSubject_name());
            txt_chap_name.setText(fadata.getChapter_name());
            //setup button
            if (fadata.getChallenge_over()==0){
                btn_start_challenge.setText("Start Challenge");
                btn_start_challenge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener reads fadata and seaid from the fragment when it is
                        // clicked, not when it is attached, so it sends whatever the fields hold
                        // at that moment.
                        startActivity(new Intent(getActivity(), KonceptChallengeActivity.class)
                                .putExtra("sid",fadata.getSid())
                                .putExtra("cid",fadata.getCid())
                                .putExtra("seaid",seaid)
                        );
                    }
                });
            }else{
                btn_start_challenge.setText("Challenge Over");
            }

        } else if (id == 1) {
            // Position 1 repeats the same steps with the ml colour, the ml icon and mldata,
            // including the same challenge_over rule for the button.
            linear.setBackgroundColor(getResources().getColor(R.color.ml));
            img.setImageDrawable(getResources().getDrawable(R.drawable.challenge_ml_icon));
            txt_sub_name.setText(mldata.getSubject_name());
            txt_chap_name.setText(mldata.getChapter_name());
            //setup button
            if (mldata.getChallenge_over()==0){
                btn_start_challenge.setText("Start Challenge");
                btn_start_challenge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), KonceptChallengeActivity.class)
                                .putExtra("sid",mldata.getSid())
                                .putExtra("cid",mldata.getCid())
                                .putExtra("seaid",seaid)
                        );
                    }
                });
            }else{
                btn_start_challenge.setText("Challenge Over");
            }
        } else if (id == 2) {
            // Position 2 does the same with the ge resources and gedata.
            linear.setBackgroundColor(getResources().getColor(R.color.ge));
            img.setImageDrawable(getResources().getDrawable(R.drawable.challenge_ge_icon));
            txt_sub_name.setText(gedata.getSubject_name());
            txt_chap_name.setText(gedata.getChapter_name());
            //setup button
            if (gedata.getChallenge_over()==0){
                btn_start_challenge.setText("Start Challenge");
                btn_start_challenge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), KonceptChallengeActivity.class)
                                .putExtra("sid",gedata.getSid())
                                .putExtra("cid",gedata.getCid())
                                .putExtra("seaid",seaid)
                        );
                    }
                });
            }else{
                btn_start_challenge.setText("Challenge Over");
            }
        } else if (id == 3) {
            // Position 3 does the same with the qa resources and qadata.
            linear.setBackgroundColor(getResources().getColor(R.color.qa));
            img.setImageDrawable(getResources().getDrawable(R.drawable.challenge_qa_icon));
            txt_sub_name.setText(qadata.getSubject_name());
            txt_chap_name.setText(qadata.getChapter_name());
            //setup button
            if (qadata.getChallenge_over()==0){
                btn_start_challenge.setText("Start Challenge");
                btn_start_challenge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), KonceptChallengeActivity.class)
                                .putExtra("sid",qadata.getSid())
                                .putExtra("cid",qadata.getCid())
                                .putExtra("seaid",seaid)
                        );
                    }
                });
            }else{
                btn_start_challenge.setText("Challenge Over");
            }
        }

        return v;
    }

    /**
     * Stores the index, the four parts and seaid, then returns this fragment so the call can be
     * chained right after construction. It must run before the view is created, because
     * onCreateView reads only these fields. The parameters come in fa, ml, ge, qa order, matching
     * positions 0 to 3.
     */
    public Fragment setPosition(int id, KonceptchallengeMainResponse.FA fadata,
                                KonceptchallengeMainResponse.ML mldata,
                                KonceptchallengeMainResponse.GE gedata,
                                KonceptchallengeMainResponse.QA qadata,
                                String seaid
    ) {
        this.id = id;
        this.fadata = fadata;
        this.mldata = mldata;
        this.qadata = qadata;
        this.gedata = gedata;
        this.seaid=seaid;
        return this;
    }
}
