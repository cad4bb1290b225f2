package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication: LoginActivity only declares a field of this type.
 */
public class FirebaseAuth {
}
