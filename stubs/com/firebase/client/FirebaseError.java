// Stand-in for the Firebase 2.x client's FirebaseError (served, but useless without Firebase's servers).
package com.firebase.client;

public class FirebaseError {
    private final String message;

    FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
