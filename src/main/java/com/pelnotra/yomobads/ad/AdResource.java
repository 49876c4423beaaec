/*
 * Represents one downloadable ad file, such as a video, tied to a local path derived from its URL.
 * The constructor decides at once whether the file is already cached, first by MD5 and then by
 * size. Otherwise it starts a download through ResourceDownloader, handing over this object
 * itself. The ResourceListener receives the local path on success, which can happen synchronously
 * before the constructor returns. Instances can be passed through a Parcel.
 */
package com.pelnotra.yomobads.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelnotra.yomobads.utils.FileUtils;
import com.pelnotra.yomobads.utils.ResourceDownloader;

import java.io.File;

public class AdResource implements Parcelable {
    private String fileName;
    private String md5;
    private String url;
    private String filePath;
    private long remoteSize;
    private long localSize;
    private boolean loaded;
    private boolean cached;
    private boolean apk;

    public static final Creator<AdResource> CREATOR = new Creator<AdResource>() {
        @Override
        public AdResource createFromParcel(Parcel in) {
            return new AdResource(in);
        }

        @Override
        public AdResource[] newArray(int size) {
            return new AdResource[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other corrupts every field after the change.
     */
    protected AdResource(Parcel in) {
        fileName = in.readString();
        md5 = in.readString();
        url = in.readString();
        filePath = in.readString();
        remoteSize = in.readLong();
        localSize = in.readLong();
        loaded = in.readByte() != 0;
        cached = in.readByte() != 0;
        apk = in.readByte() != 0;
    }

    public AdResource(String md5, final String url, final ResourceListener listener) {
        fileName = "";
        localSize = 0;
        loaded = false;
        cached = false;

        this.md5 = md5;
        this.url = url;

        if (!TextUtils.isEmpty(url)) {
            fileName = extractFileName(url);
        }

        // The apk flag only checks how the file name ends, so a name ending in apk sets it even
        // without a dot before it.
        apk = fileName.endsWith("apk");
        filePath = FileUtils.buildFilePath(fileName);
        remoteSize = ResourceDownloader.getInstance().getRemoteSize(
                url);

        File localRes = new File(filePath);

        // An existing file counts as cached if its MD5 matches a non-empty expected hash.
        // Otherwise it counts if its length equals a nonzero remote size. A remote size of 0 never
        // matches, so such a file is downloaded again.
        if (localRes.exists()) {
            if (!TextUtils.isEmpty(md5) && FileUtils.checkMd5(filePath, md5)) {
                cached = true;
                if (listener != null) {
                    listener.onSuccess(filePath);
                }
                return;
            }

            localSize = localRes.length();

            if (localSize == remoteSize
                    && remoteSize != 0) {
                cached = true;

                if (listener != null) {
                    listener.onSuccess(filePath);
                }

                return;
            }
        }

        // Download failures reach the listener as the URL and an empty second argument.
        ResourceDownloader.getInstance().download(this, new ResourceDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(filePath);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed(url, "");
                }
            }
        });
    }

    @NonNull
    private String extractFileName(final String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public String getUrl() {
        return url;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getRemoteSize() {
        return remoteSize;
    }

    public long getLocalSize() {
        return localSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(md5);
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeLong(remoteSize);
        dest.writeLong(localSize);
        dest.writeByte((byte) (loaded ? 1 : 0));
        dest.writeByte((byte) (cached ? 1 : 0));
        dest.writeByte((byte) (apk ? 1 : 0));
    }

    public boolean isLoaded() {
        return loaded;
    }

}
