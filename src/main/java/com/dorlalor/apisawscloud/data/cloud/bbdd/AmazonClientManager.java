package com.dorlalor.apisawscloud.data.cloud.bbdd;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.renvonor.girl.chat.R;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the one DynamoDB client of the process. The plain keys in the settings stand in for the
 * sign-in service that would otherwise hand out credentials.
 */
public class AmazonClientManager {

    /**
     * Error codes the service uses when the request's credentials are refused.
     */
    private static final List<String> AUTH_ERROR_CODES = Arrays.asList(
            "IncompleteSignature",
            "InvalidClientTokenId",
            "MissingAuthenticationToken",
            "AccessDeniedException",
            "UnrecognizedClientException",
            "ExpiredTokenException");

    private static final AmazonClientManager instance = new AmazonClientManager();

    private static Context context;

    private AmazonDynamoDBClient ddb;

    public static AmazonClientManager getInstance() {
        return instance;
    }

    /**
     * Stores the context and builds the client if it is not built yet.
     */
    public static void initClient(Context ctx) {
        context = ctx.getApplicationContext();
        instance.ddb();
    }

    /**
     * Returns the client, building it from the stored context when there is none.
     */
    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            ddb = new AmazonDynamoDBClient(new BasicAWSCredentials(
                    context.getString(R.string.aws_access_key),
                    context.getString(R.string.aws_secret_key)));
            ddb.setEndpoint(context.getString(R.string.dynamodb_endpoint));
        }
        return ddb;
    }

    /**
     * Drops the client when ex is an authentication error, so the next ddb() builds it anew. Any
     * other error leaves the client as it is.
     */
    public synchronized void wipeCredentialsOnAuthError(AmazonServiceException ex) {
        if (AUTH_ERROR_CODES.contains(ex.getErrorCode())) {
            ddb = null;
        }
    }
}
