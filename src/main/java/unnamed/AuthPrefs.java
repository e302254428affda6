/*
 * Builds an AuthSession for app-folder access and keeps its access token pair in the private
 * "prefs" shared preferences. createSession reuses the stored key and secret when both exist and
 * otherwise creates a session without a token. saveKeys stores a pair, and clearKeys wipes the
 * whole preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPrefs {
    
    private static final AccessType appFolder = AccessType.APP_FOLDER;

    public static AuthSession createSession(Context context) {

      AppKeyPair appKeys = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
      AuthSession session;

      // Check to see if we have an access token we can use
      String[] stored = loadSavedKeys(context);
      if (stored != null) {
          AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
          session = new AuthSession(appKeys, appFolder, accessToken);
      } else {
          session = new AuthSession(appKeys, appFolder);
      }

      return session;
    }
  
    /**
     * Returns {key, secret}, or null unless both values are stored.
     */
    public static String[] loadSavedKeys(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String key = prefs.getString("ACCESS_KEY", null);
        String secret = prefs.getString("ACCESS_SECRET", null);
        String[] ret = null;
        if (key != null && secret != null) {
            ret = new String[2];
            ret[0] = key;
            ret[1] = secret;
        }
        return ret;
    }

    public static void saveKeys(String accessKey, String accessSecret, Context context) {

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ACCESS_KEY", accessKey);
        edit.putString("ACCESS_SECRET", accessSecret);
        edit.commit();
    }

    public static void clearKeys(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // clear removes every entry in "prefs", not just the two token keys.
        edit.clear();
        edit.commit();
    }
}
