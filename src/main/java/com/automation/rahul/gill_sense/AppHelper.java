package com.automation.rahul.gill_sense;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.regions.Regions;

/**
 * Holds the Cognito user pool and the signed-in user and session.
 */
public class AppHelper {
    // User pool ID, the one named by DemoActivity's logins key
    private static final String USER_POOL_ID = "us-east-1_EXAMPLE";
    // App client ID of the user pool (placeholder); the client has no secret
    private static final String CLIENT_ID = "example-client-id";

    private static CognitoUserPool userPool;
    private static String currUser;
    private static CognitoUserSession currSession;

    public static void init(Context context) {
        if (userPool == null) {
            userPool = new CognitoUserPool(context.getApplicationContext(), USER_POOL_ID, CLIENT_ID, null, Regions.US_EAST_1);
        }
    }

    public static CognitoUserPool getPool() {
        return userPool;
    }

    public static String getCurrUser() {
        return currUser;
    }

    public static void setUser(String user) {
        currUser = user;
    }

    public static CognitoUserSession getCurrSession() {
        return currSession;
    }

    public static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }
}
