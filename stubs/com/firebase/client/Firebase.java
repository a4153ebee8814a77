// Stand-in for the Firebase 2.x client (served, but useless without Firebase's servers): accounts,
// sign-in and the data tree live in memory in this process. Email and password rules are this
// stand-in's own: an email needs text on both sides of an @ and a dot after it, a password at least
// six characters. OAuth tokens are known once a run adds them with addOAuthToken. A new account
// starts with users/<uid>/zeatons = 0, as the backend that records it would hold. Every answer and
// every value event is delivered on the main thread, as the real client does.
package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every reference made with new Firebase(url) is the root, since the URL is ignored, and child
 * calls build slash-joined paths from it. Reads, writes and listeners match exact path strings, so
 * a Map written at one path is stored whole there and child readers don't see it. A write also
 * notifies only that path's own listeners, unlike the real client's tree, which notifies parents
 * and children too.
 */
public class Firebase {
    private static final Map<String, String[]> accounts = new HashMap<>(); // email -> password, uid
    private static final Map<String, String[]> tokens = new HashMap<>(); // provider:token -> uid, name, email
    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private static AuthData auth;

    private final String path;

    public Firebase(String url) {
        this.path = "";
    }

    private Firebase(String parent, String child) {
        this.path = (parent.isEmpty() ? "" : parent + "/") + child.replaceAll("^/+|/+$", "");
    }

    /**
     * Does nothing, so leaving out this call breaks nothing here, while the real client needs it
     * before first use.
     */
    public static void setAndroidContext(Context context) {
    }

    /** Lets a run give the sign-in stand-in a provider's token for an account. */
    public static void addOAuthToken(String provider, String token, String displayName, String email) {
        String uid = provider + ":" + UUID.randomUUID();
        tokens.put(provider + ":" + token, new String[]{uid, displayName, email});
        values.put("users/" + uid + "/zeatons", 0L);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Firebase child(String child) {
        return new Firebase(path, child);
    }

    public AuthData getAuth() {
        return auth;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        listeners.get(path).add(listener);
        final Object value = values.get(path);
        post(new Runnable() {
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listeners.containsKey(path)) {
            listeners.get(path).remove(listener);
        }
    }

    public void setValue(Object value) {
        final Object stored = value instanceof Integer ? Long.valueOf((Integer) value) : value;
        values.put(path, stored);
        if (listeners.containsKey(path)) {
            for (final ValueEventListener listener : listeners.get(path)) {
                post(new Runnable() {
                    public void run() {
                        listener.onDataChange(new DataSnapshot(stored));
                    }
                });
            }
        }
    }

    private static String checkCredentials(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "The specified email address is invalid.";
        }
        if (password == null || password.length() < 6) {
            return "The password must be at least 6 characters long.";
        }
        return null;
    }

    public void createUser(final String email, String password, final ValueResultHandler<Map<String, Object>> handler) {
        final String error = accounts.containsKey(email) ? "The specified email address is already in use." : checkCredentials(email, password);
        final String uid = UUID.randomUUID().toString();
        if (error == null) {
            accounts.put(email, new String[]{password, uid});
            values.put("users/" + uid + "/zeatons", 0L);
        }
        post(new Runnable() {
            public void run() {
                if (error != null) {
                    handler.onError(new FirebaseError(error));
                } else {
                    Map<String, Object> result = new HashMap<>();
                    result.put("uid", uid);
                    handler.onSuccess(result);
                }
            }
        });
    }

    public void authWithPassword(final String email, final String password, final AuthResultHandler handler) {
        final String[] account = accounts.get(email);
        post(new Runnable() {
            public void run() {
                if (account == null) {
                    handler.onAuthenticationError(new FirebaseError("The specified user does not exist."));
                } else if (!account[0].equals(password)) {
                    handler.onAuthenticationError(new FirebaseError("The specified password is incorrect."));
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("email", email);
                    data.put("isTemporaryPassword", false);
                    auth = new AuthData(account[1], data);
                    handler.onAuthenticated(auth);
                }
            }
        });
    }

    public void authWithOAuthToken(String provider, String token, final AuthResultHandler handler) {
        final String[] account = tokens.get(provider + ":" + token);
        post(new Runnable() {
            public void run() {
                if (account == null) {
                    handler.onAuthenticationError(new FirebaseError("Invalid authentication credentials provided."));
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("displayName", account[1]);
                    data.put("email", account[2]);
                    auth = new AuthData(account[0], data);
                    handler.onAuthenticated(auth);
                }
            }
        });
    }

    /**
     * Only reports whether the email has an account; no reset email is sent, unlike the real
     * service.
     */
    public void resetPassword(String email, final ResultHandler handler) {
        final boolean known = accounts.containsKey(email);
        post(new Runnable() {
            public void run() {
                if (known) {
                    handler.onSuccess();
                } else {
                    handler.onError(new FirebaseError("The specified user does not exist."));
                }
            }
        });
    }

    public interface ResultHandler {
        void onSuccess();

        void onError(FirebaseError error);
    }

    public interface ValueResultHandler<T> {
        void onSuccess(T result);

        void onError(FirebaseError error);
    }

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError error);
    }
}
