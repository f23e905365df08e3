// Stand-in for the Firebase API, written for this project: an in-memory database with only the members the app uses.
package com.google.firebase.database;

/** Never produced by the in-memory database; present because listeners name it. */
public class DatabaseError {
    DatabaseError() {}
}
