// Stand-in for cn.refactor.lib.colordialog.PromptDialog (the ColorDialog library, not served by any registry here):
// a working dialog with a coloured header by type, a title, a content text and one positive button.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the dialog from code as a white vertical layout of a title header, a content text shown
 * only when non-empty, and a full-width button, colouring header and button by type, with any type
 * outside 0 to 4 taking colour 0. A button press only calls the registered listener and does not
 * itself dismiss the dialog. When animation is enabled, each start scales and fades the layout in
 * over 200 ms.
 */
public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    /** Header and button colour by type: 0 info, 1 help, 2 wrong, 3 success, 4 warning. */
    private static final int[] TYPE_COLORS = {
            Color.parseColor("#1565C0"), Color.parseColor("#6A1B9A"), Color.parseColor("#C62828"),
            Color.parseColor("#2E7D32"), Color.parseColor("#EF6C00")};

    private final LinearLayout root;
    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private boolean animationEnable;
    private OnPositiveListener positiveListener;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#212121"));
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(pad, pad, pad, pad);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);

        positiveButton = new Button(context);
        positiveButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, pad / 2, pad, pad);
        root.addView(positiveButton, lp);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(PromptDialog.this);
                }
            }
        });

        setDialogType(0);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public PromptDialog setDialogType(int type) {
        int color = TYPE_COLORS[type >= 0 && type < TYPE_COLORS.length ? type : 0];
        titleView.setBackgroundColor(color);
        positiveButton.setBackgroundColor(color);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(content == null || content.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animationEnable) {
            AnimationSet in = new AnimationSet(true);
            in.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            in.addAnimation(new AlphaAnimation(0f, 1f));
            in.setDuration(200);
            root.startAnimation(in);
        }
    }
}
