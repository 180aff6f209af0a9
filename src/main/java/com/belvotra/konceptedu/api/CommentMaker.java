/*
 * Sends one comment to the video comment service and hands the returned comment list to an
 * OnCommentMadeListener. The constructor fixes the comment text and the listener. make first
 * echoes the text to onComment, then builds a new OkHttp client and Retrofit instance, stores it
 * in the shared AppConstants.retrofit field and queues the post. The callback either maps each
 * returned entry into a Comment and calls onLoad, or calls onError with one fixed message.
 */
package com.belvotra.konceptedu.api;

import android.util.Log;

import com.belvotra.konceptedu.RetrofitInterface.CommentListInterface;
import com.belvotra.konceptedu.RetrofitModel.CommentListResponse;
import com.belvotra.konceptedu.adapter.OnCommentMadeListener;
import com.belvotra.konceptedu.model.Comment;
import com.belvotra.konceptedu.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommentMaker {

    private final String comment;
    private final OnCommentMadeListener listener;

    public CommentMaker(String comment, OnCommentMadeListener listener) {
        this.comment = comment;
        this.listener = listener;
    }

    public void make(String token, String uid, String subid, String chaId, String vidId) {
        // onComment fires before any network call, whether or not the post later succeeds; an
        // empty comment skips it but is still posted. comment must be non-null when a listener is
        // set, since isEmpty is called on it.
        if (null != listener) {
            if (!comment.isEmpty()) {
                listener.onComment(comment);
            }
        }

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(AppConstants.getLevel());
        // Each timeout is 80000 milliseconds, 80 seconds, for each of the connect, read and write
        // phases.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();
        // Each call replaces the shared static instance, so any code that reads
        // AppConstants.retrofit afterwards gets the client built by the latest make.
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CommentListInterface request = AppConstants.retrofit.create(CommentListInterface.class);
        // Arguments are passed by position, so their order must match the parameter order of
        // postData.
        Call<CommentListResponse> call = request.postData(token, uid, subid, chaId, vidId, comment);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; the body is then read
                // without a null check, and its status is compared ignoring case.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        List<Comment> comments = new ArrayList<>();
                        for (int im = 0; im < response.body().getComment().size(); im++) {
                            Comment comment = new Comment();
                            comment.setCommentatorType(response.body().getComment().get(im).getCtype());
                            // ctype is compared exactly and case-sensitively. An entry with ctype
                            // "admin" takes admin_name and admin_photo, while any other value,
                            // such as "student", takes stud_name and user_photo.
                            comment.setCommentatorName(comment.getCommentatorType().equals("admin") ? response.body().getComment().get(im).getAdmin_name() : response.body().getComment().get(im).getStud_name());
                            comment.setCommentatorPhoto(comment.getCommentatorType().equals("admin") ? response.body().getComment().get(im).getAdmin_photo() : response.body().getComment().get(im).getUser_photo());
                            comment.setCommentDate(response.body().getComment().get(im).getDate());
                            comment.setComment(response.body().getComment().get(im).getComment());
                            comments.add(comment);
                        }
                        // A success reply with an empty comment array still reaches onLoad, with
                        // an empty list.
                        if (null != listener)
                            listener.onLoad(comments);
                    } else {
                        if (null != listener)
                            listener.onError("Error in loading data");
                    }
                } else {
                    try {
                        if (null != listener)
                            listener.onError("Error in loading data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                try {
                    Log.d("Error::::", String.valueOf(t.getMessage()));
                    if (null != listener)
                        listener.onError("Error in loading data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
