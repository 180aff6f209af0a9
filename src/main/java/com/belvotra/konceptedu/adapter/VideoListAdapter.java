/*
 * Lists a chapter's videos in a RecyclerView owned by a ChapterVideoFragment, binding each row's
 * title, formatted duration and a thumbnail loaded with Glide. Tapping a row starts
 * VideoPlayerActivity with the stored user token and user id, the subject and chapter ids given at
 * construction, and the video's id. The public string constants are the keys under which those
 * intent extras are put.
 */
package com.belvotra.konceptedu.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.fragment.ChapterVideoFragment;
import com.belvotra.konceptedu.model.Video;
import com.belvotra.konceptedu.utils.AppUtils;
import com.belvotra.konceptedu.utils.BitmapLoadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private final ArrayList<Video> list;
    private final String subjectId;
    private final String chapterId;
    private boolean alternateRowBackground;

    private ChapterVideoFragment frag;

    public VideoListAdapter(ChapterVideoFragment frag, ArrayList<Video> list,
                            String subjectId, String chapterId) {
        this.frag = frag;
        this.list = list;
        this.subjectId = subjectId;
        this.chapterId = chapterId;
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the fragment's context, so the fragment must be attached whenever the RecyclerView
        // creates holders.
        return new VideoListAdapter.ViewHolder(
                LayoutInflater.from(frag.getContext()).inflate(R.layout.item_video_list, null));
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.ViewHolder vh, int position) {
        final Video vdo = list.get(position);
        vh.videoTitle.setText(vdo.getTitle());
        AppUtils.formatVideoDuration(vh.videoDuration, vdo.getDuration());
        // A new listener on each bind ties the row to the video now shown at this position.
        vh.itemContainer.setOnClickListener(new ListRowClickListener(vdo));

        // alternateRowBackground is shared by the whole adapter and flips on every call, so the
        // branch taken follows bind order rather than row position.
        changeBackgroundColor(vh.itemContainer);

        // The thumbnail is requested as a GIF and center-cropped to fill the view.
        Glide.with(frag.getContext()).load(vdo.getThumbnail())
                .asGif()
                .centerCrop()
                .into(vh.videoThumbnail);

        // Only the last row shows view2; with 5 videos, for example, position 4 gets VISIBLE. The
        // GONE branch matters because holders are reused and would otherwise keep it visible.
        if(position == list.size()-1){
            vh.view2.setVisibility(View.VISIBLE);
        } else {
            vh.view2.setVisibility(View.GONE);
        }
    }

    private void changeBackgroundColor(RelativeLayout itemContainer) {
        int bgColor;

        if(alternateRowBackground){
            bgColor = ContextCompat.getColor(itemContainer.getContext(), R.color.White);
        }else {
            bgColor = ContextCompat.getColor(itemContainer.getContext(), R.color.White);
        }

        alternateRowBackground = !alternateRowBackground;

        itemContainer.setBackgroundColor(bgColor);
    }

    /**
     *
     * @param videoThumbnail the imageview which will hold the thumbnail
     * @param position index
     */
    private void loadThumbnails(ImageView videoThumbnail, int position) {
        final WeakReference<ImageView> ref = new WeakReference<>(videoThumbnail);
        BitmapLoadTask loadTask = new BitmapLoadTask(ref);
        loadTask.start(list.get(position).getThumbnail());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     *The viewholder used as placeholder to hold ui controllers so the effective scrolling
     * of views can be achieved
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView videoThumbnail;
        private CustomText videoTitle, videoDuration, videoOtherInfo;
        private RelativeLayout itemContainer;
        private View view, view2;

        public ViewHolder(View v) {
            super(v);
            videoThumbnail = (ImageView) v.findViewById(R.id.video_thumbnail);
            videoTitle = (CustomText) v.findViewById(R.id.video_title);
            videoDuration = (CustomText) v.findViewById(R.id.duration);
            videoOtherInfo = (CustomText) v.findViewById(R.id.video_other_info);
            itemContainer = (RelativeLayout) v.findViewById(R.id.item_container);

            view  = v.findViewById(R.id.view);
            view2  = v.findViewById(R.id.view2);
        }

    }

    /**
     * Keys for the extras put on the intent in ListRowClickListener.
     */
    public static final String ARG_PARAM_CID = "param_cid";
    public static final String ARG_PARAM_SID = "param_sid";
    public static final String TOKEN_ID = "token_id";
    public static final String USER_ID = "user_id";

    class ListRowClickListener implements View.OnClickListener{
        private final Video video;

        public ListRowClickListener(Video video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // Token and user id are read from shared preferences when the row is tapped, not when
            // it is bound, so the latest stored values are sent. The fragment must still be
            // attached, because getActivity() starts the activity.
            Intent i = new Intent(frag.getActivity(), VideoPlayerActivity.class);
            i.putExtra(TOKEN_ID, AppUtils.getFromSharedPref(frag.getContext(), "user_tokens"));
            i.putExtra(USER_ID, AppUtils.getFromSharedPref(frag.getContext(), "user_uids"));
            i.putExtra(ARG_PARAM_SID, subjectId);
            i.putExtra(ARG_PARAM_CID, chapterId);
            i.putExtra("param_vid", video.getId());
            frag.getActivity().startActivity(i);
        }
    }
}
