package com.dorlalor.apisawscloud.data.cloud.bbdd;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.renvonor.girl.chat.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the one DynamoDB client of the process. The plain keys in the settings stand in for the
 * sign-in service that would otherwise hand out credentials.
 */
public class AmazonClientManager {

    private static final String TAG = "OKH";

    /**
     * Error codes the service uses when the request's credentials are refused.
     */
    private static final Set<String> AUTH_ERROR_CODES = new HashSet<>(Arrays.asList(
            "IncompleteSignature",
            "InvalidClientTokenId",
            "MissingAuthenticationToken",
            "AccessDeniedException",
            "UnrecognizedClientException",
            "ExpiredTokenException"));

    private static final AmazonClientManager instance = new AmazonClientManager();

    private static Context context;

    private AmazonDynamoDBClient ddb;

    private AmazonClientManager() {
    }

    public static AmazonClientManager getInstance() {
        return instance;
    }

    /**
     * Stores the context and builds the client if it is not built yet. A null context is ignored.
     */
    public static void initClient(Context ctx) {
        if (ctx == null) {
            return;
        }
        synchronized (instance) {
            Context app = ctx.getApplicationContext();
            context = (app != null) ? app : ctx;
            instance.ddb();
        }
    }

    /**
     * Returns the client, building it from the stored context when there is none.
     *
     * @throws IllegalStateException when initClient was never given a context
     */
    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            if (context == null) {
                throw new IllegalStateException("AmazonClientManager.initClient was not called");
            }
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    context.getString(R.string.aws_access_key),
                    context.getString(R.string.aws_secret_key));
            AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentials);
            client.setEndpoint(context.getString(R.string.dynamodb_endpoint));
            ddb = client;
        }
        return ddb;
    }

    /**
     * Drops the client when ex is an authentication error, so the next ddb() builds it anew. Any
     * other error leaves the client as it is.
     */
    public synchronized void wipeCredentialsOnAuthError(AmazonServiceException ex) {
        if (ex != null && ex.getErrorCode() != null && AUTH_ERROR_CODES.contains(ex.getErrorCode())) {
            Log.i(TAG, "auth error " + ex.getErrorCode() + " (" + ex.getStatusCode() + "), dropping the DynamoDB client");
            ddb = null;
        }
    }
}
