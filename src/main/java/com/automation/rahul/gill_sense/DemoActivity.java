/*
 * Shows a fixed list of six sensor cards and keeps them live over MQTT through AWS IoT. onCreate
 * builds the cards and derives a value topic and a status topic from each card's topic. initIoT
 * then sets up Cognito credentials and the MQTT manager, and loads a client certificate from a
 * keystore file. If none is stored, it creates and stores one on a background thread and connects
 * from there. Once connected, the code subscribes to every value topic and publishes "W" to each
 * status topic. Incoming JSON goes through updateCard, which recomputes one card's bar, colour and
 * text, while a repeating timer re-requests status and marks cards stale.
 */
package com.automation.rahul.gill_sense;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iot.AWSIotClient;
import com.amazonaws.services.iot.model.AttachPrincipalPolicyRequest;
import com.amazonaws.services.iot.model.CreateKeysAndCertificateRequest;
import com.amazonaws.services.iot.model.CreateKeysAndCertificateResult;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to RecyclerViewAdapter as its click listener, so row long-presses arrive here by row
 * position.
 */
public class DemoActivity extends AppCompatActivity implements RecyclerViewAdapter.ViewHolder.ClickListener{
    /**
     * Only used to give the MQTT client id a numeric suffix from 0 to 98.
     */
    Random r=new Random();

    private static final String TAG = "DemoActivity";
    ImageView presence_state;
    boolean connected=false;
    String clientId;

    /**
     * Static, so it is shared by every instance of this activity; onStart replaces it because a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    static private Timer t = new Timer();

    short reattempt=0;

    // Customer specific IoT endpoint
    private static final String CUSTOMER_SPECIFIC_ENDPOINT = "iot-endpoint.iot.us-east-1.amazonaws.com";
    // Cognito identity pool ID
    private static final String COGNITO_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
    // Name of the AWS IoT policy to attach to a newly created certificate
    private static final String AWS_IOT_POLICY_NAME = "TestPolicy";

    // Region of AWS IoT
    private static final Regions MY_REGION = Regions.US_EAST_1;
    // Filename of KeyStore file on the filesystem
    private static final String KEYSTORE_NAME = "demo_key";
    // Password for the private key in the KeyStore
    private static final String KEYSTORE_PASSWORD = "demopass";
    // Certificate and key aliases in the KeyStore
    private static final String CERTIFICATE_ID = "no1";

    AWSIotClient mIotAndroidClient;
    AWSIotMqttManager mqttManager;
    /**
     * Filled from the constants in initIoT and reused by the first-time certificate setup thread.
     */
    String keystorePath, keystoreName,keystorePassword,certificateId;
    /**
     * Stays null until a certificate is loaded or created; initIoT treats null as the signal to
     * run first-time setup.
     */
    @Nullable
    KeyStore clientKeyStore = null;

    CognitoCachingCredentialsProvider credentialsProvider;

    List<CardDetails> data = new ArrayList<>();

    /**
     * size is the card count, fixed once loaddata has run. id is the row that updateCard last
     * matched, kept between calls.
     */
    int size,id;
    /**
     * Parallel to data: entry i is the value topic of card i.
     */
    String[] subtopic;
    @NonNull
    ArrayList<String> pubtopics=new ArrayList<>();
    /**
     * True only when the certificate came from the existing keystore in initIoT, which is what
     * lets onCreate connect directly.
     */
    boolean certavail=false;

    private CognitoUser user;

    private AlertDialog userDialog;

    ProgressDialog wait;

    @NonNull ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Null whenever no selection mode is showing; onDestroyActionMode resets it so the next
     * long-press starts a new mode.
     */
    @Nullable private ActionMode actionMode;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity; updateCard runs its work through it.
     */
    @NonNull Handler handler=new Handler();
    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Read by the timer task: once false, the task cancels itself on its next run.
     */
    boolean running=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Logger.getLogger("com.amazonaws").setLevel(Level.OFF);
        TextView welcome=findViewById(R.id.maintext);
        // loaddata must fill the list before size is read, and maketopics depends on size, so
        // these steps keep this order.
        loaddata();

        size=data.size();

        // Also looks up presence_state, which the connection status callback in connect later
        // updates.
        initIoT();
        welcome.setText("Welcome to Gill-Sense Demo");

        maketopics();

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // When no stored certificate exists, the setup thread started by initIoT calls connect
        // itself after creating one.
        if(certavail)
            connect(pubtopics);

        recyclerViewAdapter=new RecyclerViewAdapter(DemoActivity.this,data,DemoActivity.this);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Set last so the timer started in onStart keeps running.
        running=true;
    }

    /**
     * For a card whose topic is "FFE1" this gives "Gill/FFE1/value" for subscribing and
     * "Gill/FFE1/status" for requests. Both lists share the card's index.
     */
    void maketopics(){
        subtopic=new String[size];
        for(int i=0;i<size;i++) {
            subtopic[i]="Gill/"+data.get(i).topic+"/value";
            pubtopics.add("Gill/"+data.get(i).topic+"/status");
        }
    }

    /**
     * The order here fixes each card's row index, which the topic lists and updateCard's lookup
     * rely on.
     */
    void loaddata(){
        data.add(new CardDetails("Gill Instruments","","",0,R.drawable.level,"FFE1",
                0,100,"%","Electronic City",0,0,getResources().getColor(R.color.progress_default)));
            data.add(new CardDetails("Gill Campus","","",0,R.drawable.energy,"FFF9",
                    0,5,"kW","Bangalore",0,3,getResources().getColor(R.color.progress_default)));
        data.add(new CardDetails("Office","","",0,R.drawable.power,"FFD0",
                    0,2,"","Electronic City",0,7,getResources().getColor(R.color.progress_default)));
        data.add(new CardDetails("Water Tank","","",0,R.drawable.level,"FFE5",
                    0,100,"%","RT Nagar",0,0,getResources().getColor(R.color.progress_default)));
        data.add(new CardDetails("Room Temperature","","",0,R.drawable.temp,"FFFA",
                    10,40,"°C","My Home",0,1,getResources().getColor(R.color.progress_default)));
        data.add(new CardDetails("Outside Humidity","","",0,R.drawable.humidity,"FFFB",
                    0,100,"%","My Home",0,4,getResources().getColor(R.color.progress_default)));
    }

    /**
     * The first run comes 10 s after start, then every 30 s. Runs alternate on toggle: with toggle
     * false, every card's devst is cleared without a redraw; with toggle true, the list is
     * redrawn. A card that got a message in between has devst set back to 1 by updateCard. For
     * example, clearing at 10 s and redrawing at 40 s shows as stale only the cards that stayed
     * silent for those 30 s.
     */
    @Override
    protected void onStart(){
        super.onStart();
        // Cancelling first means a restart of the activity never leaves two repeating tasks
        // publishing at once.
        t.cancel();
        t=new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if(running) {
                    reqstatus(pubtopics);
                    if(toggle) {
                        DemoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else for(int i=0;i<size;i++)
                        data.get(i).devst=0;
                    toggle=!toggle;
                }else{
                    // TimerTask.cancel stops only this task, not the timer itself.
                    cancel();
                }
            }
        }, 10000,30000);

    }

    /**
     * AppHelper must already hold a current user name and session. The session's ID token is set
     * as the Cognito login, so the caching credentials provider can get AWS credentials for the
     * IoT client.
     */
    public void initIoT(){

        String currUser = AppHelper.getCurrUser();

        user = AppHelper.getPool().getUser(currUser);
        presence_state=findViewById(R.id.presence_state);
        // The suffix comes from nextInt(99), so the id ranges from "demo0" to "demo98".
        clientId="demo"+r.nextInt(99);
        CognitoUserSession currSession = AppHelper.getCurrSession();
        credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), // context
                COGNITO_POOL_ID, // Identity Pool ID
                MY_REGION           // Region
        );

        Map<String, String> logins = new HashMap<>();
        logins.put("cognito-idp.us-east-1.amazonaws.com/us-east-1_EXAMPLE", currSession.getIdToken().getJWTToken());
        credentialsProvider.setLogins(logins);

        Region region = Region.getRegion(MY_REGION);

        mqttManager = new AWSIotMqttManager(clientId, CUSTOMER_SPECIFIC_ENDPOINT);
        // connect sets the keep-alive again to 3000 just before connecting, so this value does not
        // reach the live connection.
        mqttManager.setKeepAlive(20);

        mIotAndroidClient = new AWSIotClient(credentialsProvider);
        mIotAndroidClient.setRegion(region);

        keystorePath = getFilesDir().getPath();
        keystoreName = KEYSTORE_NAME;
        keystorePassword = KEYSTORE_PASSWORD;
        certificateId = CERTIFICATE_ID;

        // The certificate is used only when the keystore file exists and holds the alias. Any
        // exception while loading leaves clientKeyStore null and leads into the creation path
        // below.
        try {
            // To load cert/key from keystore on filesystem
            if (AWSIotKeystoreHelper.isKeystorePresent(keystorePath, keystoreName)) {
                if (AWSIotKeystoreHelper.keystoreContainsAlias(certificateId, keystorePath,
                        keystoreName, keystorePassword)) {
                    clientKeyStore = AWSIotKeystoreHelper.getIotKeystore(certificateId,
                            keystorePath, keystoreName, keystorePassword);
                    certavail=true;
                }
            }
        }catch (Exception e){

        }
        if (clientKeyStore == null) {
            certavail=false;
            // The SDK calls do network work, which Android forbids on the main thread, so they run
            // here. The progress dialog is shown through runOnUiThread. Then an active certificate
            // is created and saved under certificateId, the keystore is reloaded, and the named
            // policy is attached via the certificate ARN. Only after those steps does the thread
            // connect.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DemoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait=new ProgressDialog(DemoActivity.this);
                                wait.setTitle("Setting up app for first time, Please Wait...");
                                wait.setCancelable(false);
                                wait.show();
                            }
                        });
                        CreateKeysAndCertificateRequest createKeysAndCertificateRequest = new CreateKeysAndCertificateRequest();
                        createKeysAndCertificateRequest.setSetAsActive(true);
                        CreateKeysAndCertificateResult createKeysAndCertificateResult;
                        createKeysAndCertificateResult =
                                mIotAndroidClient.createKeysAndCertificate(createKeysAndCertificateRequest);

                        // store in keystore for use in MQTT client
                        // saved under certificateId so a new certificate isn't
                        // generated each run of this application
                        AWSIotKeystoreHelper.saveCertificateAndPrivateKey(certificateId,
                                createKeysAndCertificateResult.getCertificatePem(),
                                createKeysAndCertificateResult.getKeyPair().getPrivateKey(),
                                keystorePath, keystoreName, keystorePassword);


                        // The keystore is read back from the file so that connect uses the same
                        // stored entry later launches will load.
                        clientKeyStore =AWSIotKeystoreHelper.getIotKeystore(certificateId,
                                keystorePath, keystoreName, keystorePassword);
                        // Attach a policy to the newly created certificate.
                        // This flow assumes the policy was already created in
                        // AWS IoT and we are now just attaching it to the
                        // certificate.
                        AttachPrincipalPolicyRequest policyAttachRequest =
                                new AttachPrincipalPolicyRequest();
                        policyAttachRequest.setPolicyName(AWS_IOT_POLICY_NAME);
                        policyAttachRequest.setPrincipal(createKeysAndCertificateResult
                                .getCertificateArn());
                        mIotAndroidClient.attachPrincipalPolicy(policyAttachRequest);

                        connect(pubtopics);
                        wait.dismiss();
                    } catch (Exception e) {
                        // On any failure the dialog is closed and no connection is made; nothing
                        // retries, so the cards stay without live data for this run.
                        e.printStackTrace();
                        DemoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wait.dismiss();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // action_add only shows the sign-in dialog, while action_signout signs out and finishes
        // the activity.
        int id = item.getItemId();
        if (id == R.id.action_add) {
            showDialogMessage("Sign in Required",
                    "Sorry, this feature is available only for logged in users.");
        }
        if(id == R.id.action_signout){
            signOut();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Signs the Cognito user out, then disconnects MQTT and finishes through exit.
     */
    private void signOut() {
        user.signOut();
        exit();
    }

    /**
     * Errors are swallowed so exit still reaches finish even if the disconnect throws.
     */
    public void disconnectClient(){

        try{
            if (mqttManager != null){
                mqttManager.disconnect();
            }
        }catch (Exception e){

        }
    }

    /**
     * super is not called, so back does not use the default navigation. The timer is stopped and
     * signOut finishes the activity instead.
     */
    public void onBackPressed(){
        t.cancel();
        running=false;
        signOut();
    }

    /**
     * running is cleared as well, so a task already queued on the shared timer cancels itself.
     */
    public void onDestroy(){
        super.onDestroy();
        t.cancel();
        running=false;
        signOut();
    }

    private void exit(){
        disconnectClient();
        this.finish();
    }

    @Override
    public void onItemClicked() {

    }

    /**
     * Only the first long-press starts the action mode; later ones just toggle the row. Returning
     * true consumes the event.
     */
    @Override
    public boolean onItemLongClicked(int i) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }

        toggleSelection(i);
        return true;
    }

    /**
     * A count of 0 finishes the mode, whose destroy callback clears the selection and nulls
     * actionMode. Otherwise the title shows the count and invalidate re-runs onPrepareActionMode.
     */
    private void toggleSelection(int i) {
        recyclerViewAdapter.toggleSelection(i);
        int count = recyclerViewAdapter.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Implements both the framework and the support callback interfaces. startSupportActionMode
     * drives the support overloads, which use the toolbar_cab_edit menu.
     */
    class ActionModeCallback implements android.view.ActionMode.Callback, ActionMode.Callback{
        private final String TAG = ActionModeCallback.class.getSimpleName();


        @Override
        public boolean onCreateActionMode(@NonNull android.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.toolbar_cab, menu);
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.toolbar_cab_edit, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, @NonNull Menu menu) {
            // With more than one row selected the edit item is removed, so edit is offered only
            // for a single selection.
            if (recyclerViewAdapter.getSelectedItemCount() > 1) {
                menu.removeItem(R.id.action_edit);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(@NonNull android.view.ActionMode mode, @NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onActionItemClicked(@NonNull ActionMode mode, @NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit:
                    showDialogMessage("Sign in Required",
                            "Sorry, this feature is available only for logged in users.");
                    mode.finish();
                    return true;
                case R.id.action_delete:
                    showDialogMessage("Sign in Required",
                            "Sorry, this feature is available only for logged in users.");
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            recyclerViewAdapter.clearSelection();
            actionMode = null;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            recyclerViewAdapter.clearSelection();
            actionMode = null;
        }
    }
    /**
     * The status callback arrives off the UI thread, so each state change is posted to it. On
     * Connected, every value topic is subscribed and status is requested at once, without waiting
     * for the timer. Reconnecting and ConnectionLost clear connected, which stops reqstatus from
     * publishing. Any other status shows the sync icon. If connect itself throws, a toast is
     * shown.
     */
    private void connect(@NonNull final ArrayList<String> statusTopics){
        try {
            mqttManager.setKeepAlive(3000);
            mqttManager.connect(clientKeyStore, new AWSIotMqttClientStatusCallback() {
                @Override
                public void onStatusChanged(final AWSIotMqttClientStatus status,
                                            final Throwable throwable) {
                    DemoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(status== AWSIotMqttClientStatus.Connecting) {
                                presence_state.setImageResource(R.drawable.cloud_connecting);
                            } else {
                                if (status == AWSIotMqttClientStatus.Connected) {
                                    presence_state.setImageResource(R.drawable.cloud_connected);
                                    connected=true;
                                    subscribeStandard(subtopic);
                                    reqstatus(statusTopics);
                                } else {
                                    if (status == AWSIotMqttClientStatus.Reconnecting) {
                                        connected=false;
                                        presence_state.setImageResource(R.drawable.cloud_disconnected);
                                    } else if (status == AWSIotMqttClientStatus.ConnectionLost) {
                                        connected=false;
                                        presence_state.setImageResource(R.drawable.cloud_disconnected);
                                    } else {
                                        presence_state.setImageResource(R.drawable.cloud_sync);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Failed to connect to server",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the card whose value topic equals stopic and reads "data" as a float, with an optional
     * "Energy" shown with " kWh". The bar is (value - min) / (max - min) * 100, truncated to an
     * int. For example, min 10, max 40 and data "25" give 50 and the default colour. The result is
     * blue above 80 and red below 20, so 80 exactly stays default.
     */
    public void updateCard(@Nullable final JSONObject jsobj, @NonNull final String stopic){

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (jsobj!=null) {
                    for(int i=0;i<size;i++){
                        if(stopic.equals(("Gill/"+data.get(i).topic+"/value"))) {
                            id=i;
                            break;
                        }
                    }
                    try {
                        String valu = jsobj.getString("data");
                        String energy = jsobj.optString("Energy");
                        // optString returns an empty string when "Energy" is absent, so the unit
                        // is appended only when a reading is present.
                        if(!energy.isEmpty())
                            energy+=" kWh";
                        float value = Float.parseFloat(valu);
                        float min= data.get(id).min;
                        float max= data.get(id).max;
                        valu += data.get(id).unit;

                        int percent = (int) (((value - min) / (max - min)) * 100);
                        // For type 7 cards the value selects a label: 1 and 2 give a full bar with
                        // blue or red. Anything else gives an empty bar and leaves the colour
                        // unchanged.
                        if(data.get(id).type==7) {
                            // Power source cards show a full bar while powered
                            if (value == 1) {
                                valu = "-Mains Power";
                                percent = 100;
                                data.get(id).setcolour(Color.parseColor("#2b55f7"));
                            } else if (value == 2) {
                                valu = "-DG Power";
                                percent = 100;
                                data.get(id).setcolour(Color.parseColor("#f9331c"));
                            } else {
                                valu = "-No Power";
                                percent = 0;
                            }
                        }
                        else{
                            if(percent>80)
                                data.get(id).setcolour(Color.parseColor("#2b55f7"));
                            else if(percent<20)
                                data.get(id).setcolour(Color.parseColor("#f9331c"));
                            else
                                data.get(id).setcolour(getResources().getColor(R.color.progress_default));
                        }
                        // Marks the card as live until the timer next clears devst.
                        data.get(id).devst=1;
                        data.get(id).setvalue(percent);
                        data.get(id).setsvalue(valu,energy);
                    }catch (NumberFormatException | JSONException e){

                    }
                    recyclerViewAdapter.notifyItemChanged(id);
                }
            }
        });
    }

    /**
     * Starts false, so the timer's first run clears devst and the second run redraws.
     */
    boolean toggle=false;
    /**
     * QoS 0 subscription. Each payload is decoded as UTF-8 and parsed as JSON on the UI thread;
     * payloads that are not JSON are dropped without notice.
     */
    void SubscribeToTopic(@NonNull final String s){
        try {
            mqttManager.subscribeToTopic(s, AWSIotMqttQos.QOS0,
                    new AWSIotMqttNewMessageCallback() {
                        @Override
                        public void onMessageArrived(@NonNull final String topic, @NonNull final byte[] data) {

                            DemoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String message = new String(data, "UTF-8");
                                        updateCard(new JSONObject(message), topic);
                                    } catch (UnsupportedEncodingException | JSONException e) {

                                    }
                                }
                            });
                        }
                    });
        }
        catch (Exception e) {

        }

    }

    /**
     * Loops over size rather than topics.length, so the array must hold at least one entry per
     * card.
     */
    private void subscribeStandard(String[] topics){
        for(int i=0;i<size;i++){
            SubscribeToTopic(topics[i]);
        }
    }

    /**
     * publishString takes the payload first, so m is the message and s the topic. Failures are
     * ignored.
     */
    private void PublishToTopic(@NonNull String s, @NonNull String m){
        try {
            mqttManager.publishString(m,s, AWSIotMqttQos.QOS0);
        } catch (Exception e) {

        }

    }

    /**
     * Sends "W" to each card's status topic, but only while connected. It is called both from the
     * timer thread and from the connection callback.
     */
    private void reqstatus(@NonNull ArrayList<String> pt){
        if(connected) {
            for (int i = 0; i < size; i++) {
                PublishToTopic(pt.get(i), "W");
            }
        }
    }

    /**
     * userDialog always refers to the most recently shown dialog, which is the one its OK button
     * dismisses.
     */
    private void showDialogMessage(String title, String body) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(title).setMessage(body).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    userDialog.dismiss();
                } catch(Exception e) {

                }
            }
        });
        userDialog = dialogBuilder.create();
        userDialog.show();
    }
}
