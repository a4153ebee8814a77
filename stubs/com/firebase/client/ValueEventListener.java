// Stand-in for the Firebase 2.x client's ValueEventListener (served, but useless without Firebase's servers).
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
