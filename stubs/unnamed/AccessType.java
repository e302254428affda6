/*
 * Stand-in for the Dropbox Core SDK 1.x, which is not served here: the account is a local folder
 * and signing in needs no browser. Written from this app's calls.
 */
package unnamed;

/**
 * What of the account the app may reach: only its own folder.
 */
public enum AccessType {
    APP_FOLDER
}
