package com.belvotra.konceptedu.adapter;

import com.belvotra.konceptedu.model.Comment;

import java.util.List;

/*
Callback for loading and posting comments.
 */


public interface OnCommentMadeListener {
    /**
     * onLoad gets fetched comments; onError and onComment receive message strings.
     */
    void onLoad(List<Comment> comments);
    void onError(String message);
    void onComment(String msg);
}
