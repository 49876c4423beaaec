/*
 * Plays the ad that AdManager marks as current in full screen, then shows a content dialog for the
 * same ad. onCreate reads the ad and builds a FrameLayout holding the video view, a thin progress
 * bar along the bottom, an image slot and a hidden close button. It then starts playback with this
 * activity as the player listener. Player callbacks drive what follows: onProgress moves the bar,
 * and onPlayFinish reports to AdManager and opens the dialog. Dismissing the dialog finishes the
 * activity. resizeAdView runs again on configuration changes so the video fits the new screen
 * shape.
 */
package com.pelnotra.yomobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelnotra.yomobads.ad.PelnotraAdItem;
import com.pelnotra.yomobads.interstitial.AdContentView;
import com.pelnotra.yomobads.reward.AdManager;
import com.pelnotra.yomobads.utils.AppContextHolder;
import com.pelnotra.yomobads.utils.DensityUtils;
import com.pelnotra.yomobads.utils.DisplayInfo;
import com.pelnotra.yomobads.utils.FileUtils;
import com.pelnotra.yomobads.utils.ProgressBarUtils;
import com.pelnotra.yomobads.utils.ResourceUtils;
import com.pelnotra.yomobads.video.AdVideoView;
import com.pelnotra.yomobads.video.VideoPlayerListener;

/**
 * Acts as its own VideoPlayerListener, so playback events come back to the same instance that owns
 * the views they update.
 */
public class AdActivity extends Activity implements VideoPlayerListener {
    private ImageView adImage;
    private PelnotraAdItem adItem;
    private Button closeButton;
    private AdVideoView adView;
    private ProgressBar progressBar;

    /**
     * Builds a three-layer progress drawable. The background clip is fixed at full level so it
     * always shows whole. The same foreground drawable instance fills both the secondary and the
     * primary progress slots, so the bar's level updates reveal the foreground from the start edge
     * in proportion to progress.
     */
    private void styleProgressBar(ProgressBar progressBar, int backgroundColor, int foregroundColor) {
        ClipDrawable backgroundDrawable = new ClipDrawable(new ColorDrawable(backgroundColor), Gravity.START, ClipDrawable.HORIZONTAL);
        // ClipDrawable levels run from 0 to 10000, and at 10000 nothing is clipped, so the black
        // background always spans the whole bar.
        backgroundDrawable.setLevel(10000);

        Drawable foregroundDrawable = new ClipDrawable(new ColorDrawable(foregroundColor), Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable[] drawables = {backgroundDrawable, foregroundDrawable, foregroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        // These ids tell ProgressBar which layer to treat as background, secondary progress and
        // main progress when it sets clip levels.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
        // The real height comes from the 2dp layout params given in onCreate; this minimum only
        // keeps the bar from collapsing.
        progressBar.setMinimumHeight(1);
    }

    /**
     * Sizes the video view to the current screen and creates the view if it does not exist yet.
     */
    private void resizeAdView() {
        FrameLayout.LayoutParams params;
        DisplayInfo displayInfo = new DisplayInfo(this.getApplicationContext());
        int width = displayInfo.getWidth();
        int height = displayInfo.getHeight();
        // Keep the video's aspect ratio when its orientation differs from the screen's
        if (width > height) {
            if (adItem.getVideoWidth() < adItem.getVideoHeight()) {
                // Portrait video on a landscape screen is letterboxed sideways. For example, a
                // 1920x1080 screen and a 720x1280 video give a width of 720*1080/1280 = 607 px at
                // full height, centred. Integer division truncates.
                params = new FrameLayout.LayoutParams(adItem.getVideoWidth() * height / adItem.getVideoHeight(), FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
            } else {
                // When the orientations match, the video is stretched to fill the screen rather
                // than kept to its exact ratio.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        } else {
            if (width < height) {
                if (adItem.getVideoWidth() > adItem.getVideoHeight()) {
                    // Landscape video on a portrait screen keeps full width and scales the height.
                    // For example, a 1080x1920 screen and a 1280x720 video give 1080*720/1280 =
                    // 607 px, centred.
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width * adItem.getVideoHeight() / adItem.getVideoWidth());
                    params.gravity = Gravity.CENTER;
                } else {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
            } else {
                // A square screen always fills in both directions, whatever the video's shape.
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
        // The view created here is not added to any layout. onCreate creates adView before calling
        // this method, so on that path only the params change.
        if (adView == null) {
            adView = new AdVideoView(this);
        }
        adView.setLayoutParams(params);
    }

    /**
     * Hides the video and shows an AdContentView for the same ad in a full-window dialog that
     * cannot be cancelled. Dismissing the dialog finishes the activity, and the dialog is stored
     * on adItem through setDialog.
     */
    private void showFullscreenDialog() {
        if (adView != null) {
            // INVISIBLE rather than GONE keeps the video's layout space while the dialog covers
            // it.
            adView.setVisibility(View.INVISIBLE);
        }
        Dialog dialog = new Dialog(this);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system bars reappear, for example after a swipe, the full-screen flags are
        // applied again. API 19 and later use sticky immersive mode; older versions add low
        // profile instead.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions = Build.VERSION.SDK_INT >= 19
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        dialog.setContentView(new AdContentView(this, adItem));
        dialog.show();
        // These are set after show, and from then on the back key and outside taps no longer close
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdActivity.this.finish();
            }
        });
        // The window attributes are changed after show so the dialog stretches to the whole screen
        // with no decor padding.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        this.adItem.setDialog(dialog);
    }

    /**
     * API 12 to 18 hide the navigation and status bars, API 19 and later also use sticky immersive
     * mode, and API 11 and below change nothing.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onProgress(final int currentTime, final int totalTime) {
        // The player may call this off the main thread, so the bar is updated through a posted
        // Runnable.
        AppContextHolder.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (progressBar != null) {
                        // For example, max 100, currentTime 3000 and totalTime 15000 give 20. A
                        // totalTime of zero throws ArithmeticException, which the catch swallows,
                        // so the bar keeps its last value.
                        long progress = (progressBar.getMax() * currentTime) / totalTime;
                        progressBar.setProgress((int) progress);
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    @Override
    public void onPlayFailed(String reason) {
        // Only reports the failure; nothing here closes the activity or shows the dialog.
        AdManager.getInstance().notifyPlayFailed(reason);
    }

    @Override
    public void onPlayFinish() {
        // AdManager is told playback finished before the dialog appears, so its listeners hear of
        // the finish first.
        AdManager.getInstance().notifyPlayFinish();
        showFullscreenDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeAdView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        // An ad must already be current in AdManager before this activity starts, because adItem
        // is dereferenced right away.
        adItem = AdManager.getInstance().getCurrentAd();
        // The ad chooses the screen orientation, which resizeAdView later compares with the
        // video's shape.
        setRequestedOrientation(adItem.getRequestedOrientation());
        FileUtils.prepare(adItem.getVideoPath());
        FrameLayout root = new FrameLayout(this);
        // The video view is created before resizeAdView, so resizing only assigns layout params
        // and the same view is added to root.
        adView = new AdVideoView(this);
        resizeAdView();
        root.addView(adView);
        progressBar = new ProgressBar(this);
        ProgressBarUtils.setup(progressBar);
        progressBar.setIndeterminate(false);
        styleProgressBar(progressBar, Color.parseColor("#000000"), Color.parseColor("#0F75BD"));
        // The two-argument getDrawable that takes a theme exists only from API 21, so older
        // versions use the deprecated form.
        if (Build.VERSION.SDK_INT < 21) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        } else {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal, null));
        }
        // A 2dp bar pinned to the bottom edge, across the full width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 2.0f), Gravity.BOTTOM);
        root.addView(progressBar, layoutParams);
        adImage = new ImageView(this);
        // A 34dp square anchored to the bottom-right corner, 10dp from the right and 15dp from the
        // bottom.
        layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(AdActivity.this, 34.0f), DensityUtils.dpToPx(AdActivity.this, 34.0f));
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.rightMargin = DensityUtils.dpToPx(this, 10.0f);
        layoutParams.bottomMargin = DensityUtils.dpToPx(this, 15.0f);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(adImage, layoutParams);
        // Keeps the screen awake while the ad plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            closeButton = new Button(this);

            // The close drawable is looked up by name. If any step in this block throws, the catch
            // swallows the error and playback still starts, possibly without a close button.
            closeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "drawable", "pelnotra_ad_close"));
            FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(this, 31.0f), DensityUtils.dpToPx(this, 31.0f));
            closeLayoutParams.leftMargin = DensityUtils.dpToPx(this, 10.0f);
            closeLayoutParams.topMargin = DensityUtils.dpToPx(this, 10.0f);
            root.addView(closeButton, closeLayoutParams);
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback pauses before the dialog opens, so skipping ends the video early
                    // but leads to the same dialog as finishing.
                    adView.pausePlayback();
                    showFullscreenDialog();
                }
            });

            // Reveal the close button after the configured delay in seconds; -1 keeps it hidden
            if (adItem.getSkipSecond() != -1) {
                // The handler uses the main looper, so the visibility change runs on the UI
                // thread. For example, a skipSecond of 5 reveals the button after 5000 ms.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessageDelayed(1, adItem.getSkipSecond() * 1000);
            }

        } catch (Exception e) {
        }

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is attached before playback starts so that the first progress or failure
        // callbacks are not lost.
        adView.setVideoPlayerListener(this);
        adView.startPlayback(this.adItem.getVideoPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the video whenever the activity leaves the foreground.
        super.onPause();
        if (adView != null) {
            adView.pausePlayback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Resumes the player each time the activity returns to the foreground; this also runs
        // right after the first onCreate.
        super.onResume();
        if (adView != null) {
            adView.resumePlayback(0);
        }
    }

}
