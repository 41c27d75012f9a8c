/*
 * Calls AppHelper.init in onCreate, so the shared pool exists before either button can reach
 * signIn. Both buttons go through signIn, each with the activity to open next. signIn asks the
 * pool for the user's session in the background. The handler supplies the name and password when
 * the SDK asks for them. On success it stores the user and session in AppHelper and then starts
 * the next screen. Multi-factor and challenge requests are turned into the same failure toast.
 */
package com.automation.rahul.gill_sense;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

/**
 * The launcher: signs the user in to the user pool and opens the dashboard, or the demo.
 */
public class LoginActivity extends AppCompatActivity {
    // Demo account (placeholder)
    private static final String DEMO_USER = "demo";
    private static final String DEMO_PASSWORD = "demopass";

    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before signIn, because AppHelper.getPool returns null until init has built the
        // pool.
        AppHelper.init(this);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed, so leading or trailing spaces in a password are
                // kept as typed.
                signIn(username.getText().toString().trim(), password.getText().toString(), MainActivity.class);
            }
        });
        findViewById(R.id.demo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(DEMO_USER, DEMO_PASSWORD, DemoActivity.class);
            }
        });
    }

    private void signIn(final String name, final String pass, final Class<?> next) {
        // An empty field stops here with a toast and makes no network call.
        if (name.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Enter user name and password", Toast.LENGTH_SHORT).show();
            return;
        }
        AppHelper.getPool().getUser(name).getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession session, CognitoDevice device) {
                // Stored before startActivity, so the next screen can read them as it starts;
                // MainActivity's welcome text reads getCurrUser.
                AppHelper.setUser(name);
                AppHelper.setCurrSession(session);
                startActivity(new Intent(LoginActivity.this, next));
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The third argument, the validation data, is passed as null.
                continuation.setAuthenticationDetails(new AuthenticationDetails(name, pass, null));
                continuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                // Routes to this handler's own onFailure so the user sees the same toast; the
                // continuation is never resumed, so the sign-in ends here.
                onFailure(new Exception("Multi-factor sign-in is not supported"));
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                // The challenge name becomes the failure message shown in the toast.
                onFailure(new Exception(continuation.getChallengeName()));
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(LoginActivity.this, "Sign in failed: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
