/*
 * Holds one parsed ad and turns it into views and tracking calls. parseAd fills the fields from a
 * server JSON object and starts the asynchronous fetches of the icon, the master image and, for
 * reward videos, the video file. The download callbacks set the bitmaps or the video path, then
 * notify the load listener once isReady holds. createView builds a banner image or an interstitial
 * layout from the loaded data. A shared click listener reports each click and acts on action_type.
 * The load listener should be set before parseAd, because some failures are reported during the
 * call itself.
 */
package com.pelnotra.yomobads.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.yomobads.network.EventTracker;
import com.pelnotra.yomobads.network.ImageCallback;
import com.pelnotra.yomobads.network.TrackerProvider;
import com.pelnotra.yomobads.utils.AdClickHandler;
import com.pelnotra.yomobads.utils.AppContextHolder;
import com.pelnotra.yomobads.utils.ResourceDownloader;
import com.pelnotra.yomobads.utils.ResourceUtils;

import org.json.JSONObject;

import java.io.IOException;

public class PelnotraAdImpl implements PelnotraAdItem {

    private String clickUrl;
    private String videoPath;
    private String title;
    private String description;
    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    private String goalName;
    private String goalBundle;
    /**
     * Click behaviour code read from action_type. 0 opens clickUrl, 1 hands off to AdClickHandler
     * when a goal bundle exists, and 2 only carries mini program fields. A missing value reads as
     * 0.
     */
    private int actionType = 0;
    private long expirationTime;
    private String miniProgramId;
    private String miniProgramPath;
    private String adId;
    /**
     * Map from event names to URL arrays, taken from the ad's tracking_events. It stays null when
     * that object is absent, which turns off the report methods that read it.
     */
    private JSONObject trackingEvents;
    /**
     * Orientation the foreground activity had requested when this ad was created, or 0 if no
     * activity was available.
     */
    private int requestedOrientation = 0;
    private JSONObject videoTrackingEvents;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Holds the skip_second value. It stays -1 until a reward video is parsed, and becomes 0 if
     * the field is missing.
     */
    private int skipSecond = -1;
    private EventTracker trackingReporter;
    private IPelnotraLoadListener loadListener;
    private PelnotraAdType adType;
    private int adCount;
    private IPelnotraAdlistener adListener;
    /**
     * Dialog that hosts the interstitial view; the close control dismisses it when one has been
     * set.
     */
    private Dialog dialog;

    /**
     * Captures the activity's requested orientation at creation time, so later orientation changes
     * are not reflected. Also takes the tracker from TrackerProvider.
     */
    public PelnotraAdImpl(PelnotraAdType type, int count) {
        this.adType = type;
        this.adCount = count;

        Activity activity = AppContextHolder.getActivity();

        if (activity != null) {
            requestedOrientation = activity.getRequestedOrientation();
        }

        trackingReporter = TrackerProvider.getInstance();
    }

    /**
     * Reports success only when isReady holds for the ad type. A native ad, for which isReady is
     * always false, therefore never reports success.
     */
    private void notifyLoadSuccess() {
        if (isReady()) {
            if (loadListener != null) {
                loadListener.onLoadSuccess(adType);
            }
        }
    }

    /**
     * Banners get a plain ImageView stretched to its bounds. Other types inflate the portrait
     * layout when height exceeds width and the landscape one otherwise, so 720x1280 picks
     * portrait. Views missing from the layout are skipped, and any exception makes the method
     * return null.
     */
    @Override
    public View createView(final int width, final int height) {
        View view = null;

        try {
            if (adType == PelnotraAdType.BANNER) {
                // Built on the application context; it shows nothing until imageBitmap has loaded.
                ImageView image = new ImageView(AppContextHolder.getApplication());
                view = image;

                if (imageBitmap != null) {
                    image.setImageBitmap(imageBitmap);
                }

                image.setOnClickListener(clickListener);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // 竖屏
                if (height > width) {
                    view = ResourceUtils.getLayout("pelnotra_interstitial");
                } else {
                    view = ResourceUtils.getLayout("pelnotra_interstitial_land");
                }

                ImageView imgIcon = (ImageView) ResourceUtils.findView(view, "imgPelnotraIcon");

                if (iconBitmap != null && imgIcon != null) {
                    imgIcon.setImageBitmap(iconBitmap);
                }

                ImageView imgBg = (ImageView) ResourceUtils.findView(view, "imgPelnotraBg");

                if (imgBg != null) {
                    imgBg.setImageBitmap(imageBitmap);
                }

                TextView tvTitle = (TextView) ResourceUtils.findView(view, "tvPelnotraTitle");

                if (tvTitle != null) {
                    // The title view shows the goal name from goal_info, not the ad's title field.
                    tvTitle.setText(getGoalName());
                }

                TextView tvDesc = (TextView) ResourceUtils.findView(view, "tvPelnotraDesc");

                if (tvDesc != null) {
                    tvDesc.setText(description);
                }

                TextView tvClose = (TextView) ResourceUtils.findView(view, "tvPelnotraClose");
                Button btnSignIn = (Button) ResourceUtils.findView(view, "btnPelnotraSignIn");

                // Closing notifies the ad listener first, then dismisses the dialog set through
                // setDialog, if there is one.
                View.OnClickListener closeClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClose();
                        }

                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                };

                if (tvClose != null) {
                    tvClose.setOnClickListener(closeClickListener);
                }

                if (btnSignIn != null) {
                    btnSignIn.setOnClickListener(clickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }

        return view;
    }

    @Override
    public PelnotraAdItem setLoadListener(IPelnotraLoadListener listener) {
        this.loadListener = listener;
        return this;
    }

    /**
     * 解析广告数据
     */
    public PelnotraAdItem parseAd(JSONObject ad) {
        // Non-banner ads need both interstitial layouts. If either cannot be inflated, the load
        // fails at once and no fields are parsed.
        if (adType != PelnotraAdType.BANNER) {
            View interResourceLand = ResourceUtils.getLayout("pelnotra_interstitial_land");
            View interResourcePort = ResourceUtils.getLayout("pelnotra_interstitial");

            if (interResourceLand == null || interResourcePort == null) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(adType, "Res is null");
                }

                return this;
            }
        }

        // optString fills missing keys with empty strings rather than null.
        adId = ad.optString("ad_id");
        title = ad.optString("title");
        description = ad.optString("description");
        clickUrl = ad.optString("click_through_url");

        JSONObject goalInfo = ad.optJSONObject("goal_info");

        if (goalInfo != null) {
            goalName = goalInfo.optString("name");
            goalBundle = goalInfo.optString("bundle");
        }

        // The icon is optional: its result never affects readiness, and a failure is only logged.
        String iconUrl = ad.optString("icon");

        ResourceDownloader.getInstance().loadImage(iconUrl, new ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                iconBitmap = bitmap;
            }

            @Override
            public void onFailed(String url) {
                Log.d("PelnotraAds", "onImageLoadFailed:     icon");
            }
        });

        actionType = ad.optInt("action_type");

        // Mini program fields are read only for action type 2.
        if (actionType == 2) {
            miniProgramId = ad.optString("miniprogramid");
            miniProgramPath = ad.optString("miniprogrampath");
        }

        expirationTime = ad.optLong("expiration_time");
        trackingEvents = ad.optJSONObject("tracking_events");

        JSONObject creatives = ad.optJSONObject("creatives");

        if (creatives != null) {

            if (adType == PelnotraAdType.REWARDVIDEO) {
                JSONObject video = creatives.optJSONObject("video");

                // Without a video creative the ad can never be ready, so the load fails.
                if (video == null) {
                    if (loadListener != null) {
                        loadListener.onLoadFailed(adType, "Video is null");
                    }

                    return this;
                }

                // Missing width, height or skip_second read as 0. A zero width or height triggers
                // the metadata lookup after download.
                videoWidth = video.optInt("width");
                videoHeight = video.optInt("height");
                skipSecond = video.optInt("skip_second");
                videoTrackingEvents = video.optJSONObject("tracking_events");
                // Download start is reported before the AdResource constructor runs, because that
                // constructor may finish synchronously from a cached file and report success at
                // once.
                reportDownloadStart();
                new AdResource(
                        video.optString("md5"),
                        video.optString("video_url"),
                        new ResourceListener() {
                            @Override
                            public void onSuccess(String path) {
                                reportDownloadSuccess();

                                // When the server gives no usable size, width and height come from
                                // the downloaded file's metadata; if that fails, the zeros remain.
                                // videoPath is assigned only afterwards, so isReady turns true
                                // once the dimensions are settled.
                                if (videoWidth == 0 || videoHeight == 0) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    try {
                                        retriever.setDataSource(AppContextHolder.getApplication(), Uri.parse(path));
                                        videoWidth = Integer.parseInt(retriever
                                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                        videoHeight = Integer.parseInt(retriever
                                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                    } catch (IllegalArgumentException e) {
                                    } catch (SecurityException e) {
                                    } finally {
                                        try {
                                            retriever.release();
                                        } catch (IOException e) {
                                        }
                                    }
                                }

                                videoPath = path;
                                notifyLoadSuccess();
                            }

                            // A failed video download fails the whole load, since reward video
                            // readiness depends only on the video path.
                            @Override
                            public void onFailed(String resourceUrl, String md5) {
                                Log.d("PelnotraAds", "onFailed: video");

                                if (loadListener != null) {
                                    loadListener.onLoadFailed(adType, "Video load Failed");
                                }
                            }
                        });
            }

            // The master image is fetched for every type. For interstitial and banner it alone
            // decides readiness, and its failure fails the load. A reward video's readiness is its
            // video's, whose download reports the success.
            JSONObject image = creatives.optJSONObject("image");

            if (image != null) {
                JSONObject master = image.optJSONObject("master");

                if (master != null) {
                    ResourceDownloader.getInstance().loadImage(master.optString("url"), new ImageCallback() {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            imageBitmap = bitmap;
                            if (adType != PelnotraAdType.REWARDVIDEO) {
                                notifyLoadSuccess();
                            }
                        }

                        @Override
                        public void onFailed(String url) {
                            Log.d("PelnotraAds", "onImageLoadFailed: image");

                            if (loadListener != null) {
                                loadListener.onLoadFailed(adType, "Image load Failed");
                            }
                        }
                    });
                }
            }
        }

        return this;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setAdListener(IPelnotraAdlistener listener) {
        this.adListener = listener;
    }

    @Override
    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    /**
     * A reward video is ready once the downloaded video path is set, and an interstitial or banner
     * once the master image bitmap exists. A native ad is never ready.
     */
    @Override
    public boolean isReady() {
        switch (adType) {
            case REWARDVIDEO:
                return !TextUtils.isEmpty(videoPath);
            case INTERSTITIAL:
                return imageBitmap != null;
            case BANNER:
                return imageBitmap != null;
            default:
                return false;
        }
    }

    @Override
    public String getGoalBundle() {
        return goalBundle;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Each report method sends the URL array stored under one key of trackingEvents. It does
     * nothing when the ad had no tracking_events object.
     */
    @Override
    public void reportImpression() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("impression"));
        }
    }

    @Override
    public void reportInstallStart() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("install_start"));
        }
    }

    @Override
    public void reportInstallSuccess() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("install_success"));
        }
    }

    @Override
    public int getSkipSecond() {
        return skipSecond;
    }

    /**
     * Video start and complete use the separate tracking_events of the video creative, so they
     * send nothing for ads without one.
     */
    @Override
    public void reportVideoStart() {
        if (videoTrackingEvents != null) {
            trackingReporter.track(videoTrackingEvents.optJSONArray("start"));
        }
    }

    @Override
    public void reportVideoComplete() {
        if (videoTrackingEvents != null) {
            trackingReporter.track(videoTrackingEvents.optJSONArray("complete"));
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public String getGoalName() {
        return goalName;
    }

    public void reportClick() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("click"));
        }
    }

    public void reportDownloadStart() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("download_start"));
        }
    }

    /**
     * Called when the video file is available, whether it was downloaded or found already cached.
     */
    public void reportDownloadSuccess() {
        if (trackingEvents != null) {
            trackingReporter.track(trackingEvents.optJSONArray("download_success"));
        }
    }

    /**
     * Shared by the banner image and the interstitial sign-in button. It notifies the ad listener
     * and reports the click before acting, so both happen even when the action does nothing, as
     * for action type 2 or an empty clickUrl.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListener != null) {
                adListener.onAdClick();
            }
            reportClick();

            Log.d("PelnotraAds", "onClick: " + actionType + "\n" + clickUrl);

            switch (actionType) {
                case 0:
                    // 根据URL打开某个链接（调用系统浏览器打开链接）
                    Activity activity = AppContextHolder.getActivity();
                    if (activity != null && !TextUtils.isEmpty(clickUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        // Starts the browser only when some activity can handle the URL, which
                        // avoids ActivityNotFoundException.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case 1:
                    // Without a goal bundle the click is still reported, but nothing opens.
                    if (!TextUtils.isEmpty(getGoalBundle())) {
                        AdClickHandler.getInstance().handleClick(PelnotraAdImpl.this);
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
