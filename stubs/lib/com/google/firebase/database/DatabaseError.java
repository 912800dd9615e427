// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): the in-memory tree has no
// permissions or network, so no read is ever cancelled; the type exists for the listeners' signatures.
package com.google.firebase.database;

/**
 * Unlike Firebase's DatabaseError, this one has no getCode, getMessage or getDetails.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
