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

    private static final RepositoryS3 instance = new RepositoryS3();

    private AmazonS3Client s3;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Receives upload progress and then the outcome, both on the main thread.
     */
    public interface onCompleted {
        void onProgress(int percent);
        void onCompleted(boolean state);
    }

    public static RepositoryS3 getInstance() {
        return instance;
    }

    /**
     * Builds the S3 client once.
     */
    public synchronized void Init(Context context) {
        if (s3 != null) {
            return;
        }
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setSignerOverride("S3SignerType");
        s3 = new AmazonS3Client(new BasicAWSCredentials(
                context.getString(R.string.aws_access_key),
                context.getString(R.string.aws_secret_key)), configuration);
        s3.setEndpoint(context.getString(R.string.s3_endpoint));
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    /**
     * Uploads file to bucket under key in a background thread. listener gets the percent sent,
     * from 0 to 100, and then true on success or false on a failure.
     */
    public void setFileToUpload(final File file, final String bucket, final String key, final onCompleted listener) {
        new Thread(new Runnable() {
            long sent = 0;
            boolean done = false;

            @Override
            public void run() {
                try {
                    PutObjectRequest request = new PutObjectRequest(bucket, key, file);
                    request.setGeneralProgressListener(new ProgressListener() {
                        @Override
                        public void progressChanged(ProgressEvent event) {
                            sent += event.getBytesTransferred();
                            progress((int) Math.min(100, sent * 100 / Math.max(1, file.length())));
                        }
                    });
                    s3.putObject(request);
                    progress(100);
                    finish(true);
                } catch (Exception e) {
                    Log.e("OKH", "upload failed " + bucket + "/" + key, e);
                    finish(false);
                }
            }

            // The SDK may report progress from its own thread: nothing is posted after the outcome.
            private synchronized void finish(final boolean state) {
                done = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(state);
                    }
                });
            }

            private synchronized void progress(final int percent) {
                if (done) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(percent);
                    }
                });
            }
        }).start();
    }
}
