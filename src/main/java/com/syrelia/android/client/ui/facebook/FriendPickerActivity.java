/*
 * Lets the user pick one Facebook friend and, when the launching intent asks for a referral or a
 * group invite, sends that friend an invitation as a Facebook chat message. Control runs in a
 * chain: onDoneButtonClicked calls referUser, which fetches the friend's Facebook info; its
 * callback calls getInviteMessage, which asks the web service for invite text; that callback calls
 * showMessageToUser, whose dialog lets the user confirm; confirming calls messageUser, which sends
 * the text over XMPP. The progress dialog shown at the start of referUser stays up through the
 * whole chain and is hidden on every error, on cancel, or when the send task finishes.
 */
package com.syrelia.android.client.ui.facebook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.syrelia.android.client.R;
import com.syrelia.android.client.TrackedActivity;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.utils.MySASLFacebookMechanism;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.FacebookInfoRequest;
import com.syrelia.android.client.webservices.cmn.FacebookInfoResponse;
import com.syrelia.android.client.webservices.cmn.InviteToGroupRequest;
import com.syrelia.android.client.webservices.cmn.InviteToSyreLiaRequest;
import com.syrelia.android.client.webservices.cmn.InviteToSyreLiaResponse;

import java.io.File;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * Lets the user pick a Facebook friend and, for referrals or group invites,
 * sends that friend an invitation over Facebook chat.
 */
public class FriendPickerActivity extends TrackedActivity implements
        PickerFragment.OnDoneButtonClickedListener {
    protected static final boolean DEBUG_MODE = false;
    public static final String RESULT_KEY_FRIEND = "friendSelected";
    public static final String ARG_IS_REFERRAL = "isReferral";
    public static final String ARG_IS_GROUP_INVITE = "isGroupInvite";
    public static final String ARG_GROUP_ID = "groupId";
    private FriendPickerFragment friendsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, since the window rejects
        // feature requests once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(this);
        // A resource id is reused as the container's view id so the fragment transaction below has
        // an id to place the fragment into.
        content.setId(R.string.com_facebook_choose_friends);
        setContentView(content);

        Bundle args = new Bundle();
        // Multi-select is off, so a selection holds at most one friend and onDoneButtonClicked
        // only reads index 0.
        args.putBoolean("com.facebook.widget.FriendPickerFragment.MultiSelect", false);
        args.putString("com.facebook.widget.PickerFragment.TitleText", "Invite Friend");

        friendsFragment = new FriendPickerFragment(args);
        getSupportFragmentManager()
        .beginTransaction()
                .replace(content.getId(), friendsFragment)
                .commit();
        friendsFragment.setOnDoneButtonClickedListener(this);
        // Loading is posted to the view's queue because commit() is asynchronous; by the time the
        // runnable runs, the fragment has been attached.
        content.post(new Runnable() {
            @Override
            public void run() {
                friendsFragment.loadData(false);
            }
        });
    }

    @Override
    public void onDoneButtonClicked(PickerFragment<?> fragment) {
        List<GraphUser> selection = friendsFragment.getSelection();

        // An empty selection closes the picker as if Back was pressed.
        if (selection.size() < 1) {
            onBackPressed();
        } else {
            GraphUser selectedUser = selection.get(0);
            // Either flag sends the invite flow; with neither set, the selection is just cleared.
            if (getIntent().getBooleanExtra(ARG_IS_REFERRAL, false)
                    || getIntent().getBooleanExtra(ARG_IS_GROUP_INVITE, false)) {
                referUser(selectedUser);
            } else {
                returnUser(selectedUser);
            }
        }
    }

    /**
     * Clears the current selection in the friend picker.
     * 
     * @param selectedUser
     */
    private void returnUser(GraphUser selectedUser) {
        friendsFragment.clearSelection();
    }

    /**
     * Looks up the {@link GraphUser}'s Facebook info and then requests an
     * invitation message for them.
     * 
     * @param graphUser
     */
    private void referUser(final GraphUser graphUser) {
        showProgressDialog();
        // Starts the chain by asking the web service for the friend's Facebook details, using the
        // active session's token.
        FacebookInfoRequest request = new FacebookInfoRequest(graphUser
                .getId());
        request.setFacebookToken(Session.getActiveSession().getAccessToken());
        new WebServiceTask<FacebookInfoRequest, FacebookInfoResponse>(
                Operation.FACEBOOK_INFO, FacebookInfoResponse[].class,
                new Callback<FacebookInfoResponse>() {
                    @Override
                    public void onServiceSuccess(
                            FacebookInfoResponse... response) {
                        String email = response[0].getEmail();
                        if (email == null || email.length() < 4) {
                            email = response[0].getFbUsername() + "@facebook.com";
                        }
                        // The username is stored on the GraphUser so later steps can read it from
                        // the same object.
                        graphUser.setUsername(response[0].getFbUsername());

                        getInviteMessage(graphUser, email);
                    }

                    @Override
                    public void onServiceError(String errorMessage) {
                        hideProgressDialog();
                        showError(errorMessage);
                    }
                }).execute(request);
    }

    private void getInviteMessage(final GraphUser graphUser,
            String facebookEmail) {
        // One callback serves both request types; success moves on to the confirmation dialog,
        // error ends the chain and hides the progress dialog.
        Callback<InviteToSyreLiaResponse> callback = new Callback<InviteToSyreLiaResponse>() {

            @Override
            public void onServiceSuccess(InviteToSyreLiaResponse... response) {
                showMessageToUser(graphUser, response[0]);
            }

            @Override
            public void onServiceError(String errorMessage) {
                hideProgressDialog();
                showError(errorMessage);
            }
        };

        // The group-invite flag picks the group endpoint and adds the group id from the intent;
        // otherwise the general invite endpoint is used. Both return the same response type.
        if (getIntent().getBooleanExtra(ARG_IS_GROUP_INVITE, false)) {
            InviteToGroupRequest request = new InviteToGroupRequest();
            request.setFbEmail(facebookEmail);
            request.setFbId(graphUser.getId());
            request.setGroupId(getIntent().getStringExtra(ARG_GROUP_ID));
            request.setToken(TokenPrefs.getToken(this));
            new WebServiceTask<InviteToGroupRequest, InviteToSyreLiaResponse>(
                    Operation.INVITE_TO_GROUP_WITH_FACEBOOK,
                    InviteToSyreLiaResponse[].class, callback)
                            .execute(request);
        } else {
            InviteToSyreLiaRequest request = new InviteToSyreLiaRequest(
                    facebookEmail, TokenPrefs.getToken(this), graphUser.getId());
            new WebServiceTask<InviteToSyreLiaRequest, InviteToSyreLiaResponse>(
                    Operation.INVITE_TO_SYRELIA_WITH_FACEBOOK,
                    InviteToSyreLiaResponse[].class, callback)
                            .execute(request);
        }
    }

    /**
     * Shows the invite text in an editable field with the recipient's name; the field's content is
     * not read back, so the text sent is the one from the response.
     */
    private void showMessageToUser(final GraphUser graphUser,
            final InviteToSyreLiaResponse message) {
        final Dialog fbDialog = new Dialog(this);
        fbDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fbDialog.setContentView(R.layout.dialog_facebook_share);

        View cancel = fbDialog.findViewById(R.id.btn_cancel);
        View done = fbDialog.findViewById(R.id.btn_done);
        EditText editMessage = (EditText) fbDialog
                .findViewById(R.id.edit_message);
        TextView textName = (TextView) fbDialog.findViewById(R.id.txt_recipient);

        editMessage.setText(message.getMessageForUser());
        textName.setText(getString(R.string.to_jake_cakeson, graphUser.getName()));

        // Back or tapping outside also ends the chain, so the progress dialog is hidden here as
        // well as on the cancel button.
        fbDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideProgressDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fbDialog.dismiss();
                hideProgressDialog();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fbDialog.dismiss();
                // The progress dialog is left up on purpose; messageUser's task hides it when the
                // send finishes.
                messageUser(graphUser, message);
            }
        });

        fbDialog.show();
    }

    private void messageUser(final GraphUser graphUser,
            final InviteToSyreLiaResponse webMessage) {
        // Pairs with the smack.onDestroy call in the task's finally block.
        final SmackAndroid smack = SmackAndroid.init(FriendPickerActivity.this);
        MySASLFacebookMechanism.setFbApiKey(this);

        final ConnectionConfiguration clientConfig = new ConnectionConfiguration(
                "chat.facebook.com", 5222);
        // Registers the app's Facebook SASL mechanism and puts it first in Smack's preference
        // order, so login tries it before any other mechanism.
        SASLAuthentication.registerSASLMechanism("X-FACEBOOK-PLATFORM",
                MySASLFacebookMechanism.class);
        SASLAuthentication.supportSASLMechanism("X-FACEBOOK-PLATFORM", 0);
        clientConfig.setSASLAuthenticationEnabled(true);
        clientConfig.setRosterLoadedAtLogin(true);
        // The debugger would log the SASL exchange including the access token.
        clientConfig.setDebuggerEnabled(false);
        // The trust store has to be configured before connect, because the connection reads it
        // from clientConfig.
        setUpKeystore(clientConfig);

        new AsyncTask<Void, Void, Boolean>() {
            // fbErrorMaybe is set by the listener when any message arrives from the
            // chat.facebook.com participant; fbError keeps that message's subject and body for
            // onPostExecute to inspect.
            boolean fbErrorMaybe = false;
            boolean fbErrorDefinitely = false;
            String fbError = "";

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = true;
                final MessageListener msgListener = new MessageListener() {
                    public void processMessage(Chat chat, Message message) {
                        // Only server-initiated chats get this listener; a reply is treated as a
                        // possible error only when its participant equals "chat.facebook.com",
                        // ignoring case.
                        Log.d("receivedMessage", String.valueOf(message.getSubject()));

                        boolean fromFacebook = chat
                                .getParticipant()
                                .equalsIgnoreCase(
                                        "chat.facebook.com");
                        if (fromFacebook) {
                            fbErrorMaybe = true;
                            fbError = message.getSubject() + "\n"
                                    + message.getBody();
                        }
                    }
                };
                XMPPConnection client = new XMPPConnection(clientConfig);
                try {
                    final String message = webMessage.getMessageForFriend();
                    final String accessToken = Session.getActiveSession()
                            .getAccessToken();

                    final String FB_ID = "-" + graphUser.getId() + "@chat.facebook.com";

                    // The chat listener is added after connect but before login and sending, so
                    // replies that arrive during the rest of the exchange are caught.
                    client.connect();

                    // Messages from Facebook itself (e.g. delivery errors)
                    // arrive in chats not created locally.
                    client.getChatManager().addChatListener(
                            new ChatManagerListener() {
                                @Override
                                public void chatCreated(Chat chat,
                                        boolean createdLocally) {
                                    if (!createdLocally) {
                                        chat.addMessageListener(msgListener);
                                    }
                                }
                            });
                    // The app id is passed as username and the access token as password; the
                    // resource is "SYRELIA".
                    client.login(getString(R.string.facebook_app_id),
                            accessToken, "SYRELIA");

                    Message msg = new Message();
                    msg.setType(Message.Type.chat);
                    msg.setBody(message);
                    msg.setSubject("SyreLia Invite");
                    msg.setTo(FB_ID);
                    // The locally created chat gets no listener, since createdLocally is true for
                    // it and the ChatManagerListener skips it.
                    final Chat chat = client.getChatManager().createChat(FB_ID,
                            null);
                    chat.sendMessage(msg);

                } catch (XMPPException e) {
                    // Only XMPP and illegal-argument failures turn into a false result; any other
                    // exception leaves doInBackground without a result.
                    e.printStackTrace();
                    success = false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    try {
                        // Keeps the connection open and the progress dialog up for four more
                        // seconds, so Facebook's error replies can still arrive.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                    }
                    // Disconnect only when connected, since connect itself may have been what
                    // failed.
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    smack.onDestroy();
                }
                return success;
            }

            protected void onPostExecute(Boolean result) {
                hideProgressDialog();
                // With no reply from Facebook, the toast reports the outcome of doInBackground and
                // the selection is cleared.
                if (!fbErrorMaybe) {
                    Toast.makeText(FriendPickerActivity.this,
                            (result ? "Sent to " + graphUser.getName()
                                    : "Could not send"), Toast.LENGTH_LONG)
                            .show();
                    returnUser(graphUser);
                } else {
                    // A reply containing any of these words is taken as a definite error and shown
                    // with showError; any other reply only produces a toast warning that an error
                    // is possible.
                    if (fbError.contains("Sorry")
                            || fbError.contains("unavailable")
                            || fbError.contains("access")
                            || fbError.contains("account")) {
                        fbErrorDefinitely = true;
                    }
                    if (fbErrorDefinitely) {
                        showError("Facebook error: " + fbError);
                    } else {
                        Toast.makeText(FriendPickerActivity.this,
                                "Facebook Error Possible: " + fbError,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * On Ice Cream Sandwich and later, the system CA store is used with no path or password.
     * Earlier versions use a BKS file taken from the javax.net.ssl.trustStore property, or, when
     * that is unset, java.home/etc/security/cacerts.bks.
     */
    private void setUpKeystore(ConnectionConfiguration clientConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            clientConfig.setTruststoreType("AndroidCAStore");
            clientConfig.setTruststorePassword(null);
            clientConfig.setTruststorePath("");
        } else {
            clientConfig.setTruststoreType("BKS");
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null)
                path = System.getProperty("java.home") + File.separator
                        + "etc" + File.separator + "security"
                        + File.separator + "cacerts.bks";
            clientConfig.setTruststorePath(path);
        }
    }
}
