/*
 * Shows Comment objects in a RecyclerView, rendering name, date and text as HTML and downloading
 * each commentator's photo in the background. The list can be prepended with a locally typed
 * comment or replaced as a whole. Both paths notify the RecyclerView so the affected rows redraw.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.model.Comment;
import com.belvotra.konceptedu.utils.BitmapDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoCommentListAdapter extends RecyclerView.Adapter<VideoCommentListAdapter.ViewHolder> {
    private final Context ctx;
    private List<Comment> list;

    public VideoCommentListAdapter(Context ctx, List<Comment> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public VideoCommentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoCommentListAdapter.ViewHolder(
                LayoutInflater.from(ctx).inflate(R.layout.item_video_comments_list, null));
    }

    @Override
    public void onBindViewHolder(VideoCommentListAdapter.ViewHolder holder, int position) {
        // Each bind overwrites all three texts and starts a new photo download, so a reused holder
        // never keeps old text.
        Comment c = list.get(position);
        holder.name.setText(Html.fromHtml(c.getCommentatorName()));
        holder.date.setText(Html.fromHtml(c.getCommentDate()));
        holder.comment.setText(Html.fromHtml(c.getComment()));
        setCommentatorPic(holder.user_pic, list.get(position).getCommentatorPhoto());
    }

    private void setCommentatorPic(CircleImageView user_pic, String imgUrl) {
        // The weak reference lets the ImageView be garbage-collected if the row goes away before
        // the download finishes.
        final WeakReference<ImageView> imgViewRef = new WeakReference<>(user_pic);
        BitmapDownloader downloader = new BitmapDownloader(imgViewRef);
        downloader.start(imgUrl);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CustomText name;
        private CustomText date;
        private CustomText comment;
        private CircleImageView user_pic;
        public ViewHolder(View v) {
            super(v);
            name = (CustomText) v.findViewById(R.id.commentator_name);
            date = (CustomText) v.findViewById(R.id.comment_date);
            comment = (CustomText) v.findViewById(R.id.comment_text);
            user_pic = (CircleImageView) v.findViewById(R.id.commentator_profile_pic);
        }
    }

    public void addCommentToList(String comment){
        // Null or empty text is ignored. A new comment goes in at index 0 with fixed name and date
        // labels, and notifyItemInserted(0) refreshes only that position.
        if(!TextUtils.isEmpty(comment)) {
            Comment c = new Comment();
            c.setComment(comment);
            c.setCommentatorName("Me");
            c.setCommentDate("Just now");
            list.add(0, c);
            notifyItemInserted(0);
        }
    }

    /**
     * Returns the adapter's own list, so edits made through it are not announced to the
     * RecyclerView.
     */
    public List<Comment> getCommentList() {
        return list;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void refreshAdapter(List<Comment> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
