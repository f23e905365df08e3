// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
