package com.dorlalor.apisawscloud.data.cloud.s3transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.renvonor.girl.chat.R;

import java.io.File;

/**
 * Uploads files to S3 with the keys from the settings, using path-style addresses
 * (endpoint/bucket/key).
 */
public class RepositoryS3 {

    private static final String TAG = "OKH";

    private static final RepositoryS3 instance = new RepositoryS3();

    private AmazonS3Client s3;

    /**
     * Receives upload progress and then the outcome, both on the main thread.
     */
    public interface onCompleted {
        void onProgress(int percent);
        void onCompleted(boolean state);
    }

    private RepositoryS3() {
    }

    public static RepositoryS3 getInstance() {
        return instance;
    }

    /**
     * Builds the S3 client once. A null context is ignored.
     */
    public synchronized void Init(Context context) {
        if (context == null || s3 != null) {
            return;
        }
        BasicAWSCredentials credentials = new BasicAWSCredentials(
                context.getString(R.string.aws_access_key),
                context.getString(R.string.aws_secret_key));
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setSignerOverride("S3SignerType");
        AmazonS3Client client = new AmazonS3Client(credentials, configuration);
        client.setEndpoint(context.getString(R.string.s3_endpoint));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        s3 = client;
    }

    /**
     * Uploads file to bucket under key in a background thread. listener gets the percent sent
     * (0..100, ending at 100 on success) and then true on success or false on any failure, or
     * when Init was never called.
     */
    public void setFileToUpload(final File file, final String bucket, final String key, final onCompleted listener) {
        final AmazonS3Client client;
        synchronized (this) {
            client = s3;
        }
        final UploadProgress progress = new UploadProgress(file == null ? 0 : file.length(), listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    Log.e(TAG, "RepositoryS3 upload without Init");
                    progress.finish(false);
                    return;
                }
                try {
                    PutObjectRequest request = new PutObjectRequest(bucket, key, file);
                    request.setGeneralProgressListener(progress);
                    client.putObject(request);
                    Log.i(TAG, "uploaded " + bucket + "/" + key);
                    progress.finish(true);
                } catch (Exception e) {
                    Log.e(TAG, "upload failed " + bucket + "/" + key, e);
                    progress.finish(false);
                }
            }
        }, "RepositoryS3-upload").start();
    }

    /**
     * Counts the bytes sent against the file size. Events can arrive on the SDK's own thread, so
     * everything is synchronized and nothing is posted after finish, keeping the outcome last.
     */
    private static class UploadProgress implements ProgressListener {
        private final long total;
        private final onCompleted listener;
        private long transferred = 0;
        private int lastPercent = -1;
        private boolean finished = false;

        UploadProgress(long total, onCompleted listener) {
            this.total = total;
            this.listener = listener;
        }

        @Override
        public synchronized void progressChanged(ProgressEvent event) {
            if (finished) {
                return;
            }
            // A retry sends the content again from the start.
            if (event.getEventCode() == ProgressEvent.RESET_EVENT_CODE) {
                transferred = 0;
            } else {
                transferred += event.getBytesTransferred();
            }
            int percent = (total > 0) ? (int) Math.max(0, Math.min(100, transferred * 100 / total)) : 0;
            if (percent != lastPercent) {
                lastPercent = percent;
                postProgress(percent);
            }
        }

        synchronized void finish(final boolean state) {
            finished = true;
            if (state && lastPercent != 100) {
                lastPercent = 100;
                postProgress(100);
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(state);
                    }
                });
            }
        }

        private void postProgress(final int percent) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(percent);
                    }
                });
            }
        }
    }
}
