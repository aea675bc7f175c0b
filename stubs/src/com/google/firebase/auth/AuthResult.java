/*
 * Stand-in for the Firebase Authentication service's result of a sign-up.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
