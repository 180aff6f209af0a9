/*
 * Lists the chapters of the current subject so the user can pick one for a challenge. onCreate
 * sets up a vertical list, a share button, and a heading chosen from the israndoms preference,
 * then reads the subject id from the subjectids preference and calls loadclassroomchapter. That
 * method posts token, user id and subject id, and on success hands the returned chapters to a new
 * ChapterAdapter. The pending call is kept so onDestroy can cancel it, and the failure callback
 * returns silently for a cancelled call.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ClassRoomSubChapterListInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.adapter.ChapterAdapter;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectChapterActivity extends AppCompatActivity {

    private RecyclerView recycler_chapter;
    private AVLoadingIndicatorView avi;

    /**
     * Static, so the last loaded list outlives this screen. Each successful load replaces the list
     * object instead of adding to it.
     */
    static ArrayList<ClassRoomSubChapterListResponse.Chapter> arrayList = new ArrayList<>();

    /**
     * The default "1" is replaced in onCreate by the subjectids preference before any request is
     * sent.
     */
    String sid = "1";
    private ChapterAdapter adapter;
    private ImageView img_back,img_share;
    private CustomText txt_title;
    /**
     * Holds the in-flight chapter request so onDestroy can cancel it.
     */
    private Call<ClassRoomSubChapterListResponse> chapterCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chapter2);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recycler_chapter = (RecyclerView) findViewById(R.id.recycler_chapter);

        // Fixed size lets the list skip re-measuring itself when its contents change.
        recycler_chapter.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_chapter.setLayoutManager(llm);

        img_back = (ImageView)findViewById(R.id.img_back);
        img_share = (ImageView)findViewById(R.id.img_share);
        txt_title = (CustomText)findViewById(R.id.txt_title);
        // Opens the system share chooser with a plain-text invitation message.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.belvotra.konceptedu");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share to.."));
            }
        });

        // israndoms only picks the heading; the chapter request is the same for a random opponent
        // and for friends.
        if (AppUtils.getBoolFromSharedPref(this,"israndoms")){
            txt_title.setText("Random Opponent");
        }else {
            txt_title.setText("Challenge with friends");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must be read before loadclassroomchapter, which sends sid with the request.
        sid = AppUtils.getFromSharedPref(this,"subjectids");

        loadclassroomchapter();
    }

    /**
     * Cancelling makes Retrofit deliver onFailure for a cancelled call, which returns early
     * instead of showing an error on a closed screen.
     */
    @Override
    protected void onDestroy() {
        if (chapterCall != null) {
            chapterCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the spinner and, when offline, replaces it at once with the connection error.
     * Otherwise it builds a client with 80-second timeouts, assigns the shared Retrofit instance,
     * and enqueues the chapter request for the current subject.
     */
    private void loadclassroomchapter() {
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor)
                    .build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ClassRoomSubChapterListInterface request = AppConstants.retrofit.create(ClassRoomSubChapterListInterface.class);

            Call<ClassRoomSubChapterListResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), sid);
            chapterCall = call;

            call.enqueue(new Callback<ClassRoomSubChapterListResponse>() {
                @Override
                public void onResponse(Call<ClassRoomSubChapterListResponse> call, Response<ClassRoomSubChapterListResponse> response) {
                    // The spinner is hidden first for every HTTP outcome. A successful reply whose
                    // status is not "success" then leaves the list unchanged and shows no message.
                    avi.hide();

                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            // A new adapter is built for each successful load rather than updating
                            // an existing one.
                            arrayList = response.body().getChapter();

                            adapter = new ChapterAdapter(SelectChapterActivity.this, arrayList);
                            recycler_chapter.setAdapter(adapter);


                        }
                    }else {
                        try {
                            avi.hide();
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ClassRoomSubChapterListResponse> call, Throwable t) {
                    // A cancellation from onDestroy ends here without touching the views.
                    if (call.isCanceled()) {
                        return;
                    }
                    avi.hide();
                    try {
                        // A null message falls back to the generic error text.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }
}
