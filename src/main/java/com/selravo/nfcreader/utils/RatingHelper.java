package com.selravo.nfcreader.utils;

import android.content.Context;

public class RatingHelper {

  /**
   * Starts rating
   */
  public static void start(Context context) {
    // Delegates to IntentUtils; any checks live there.
    IntentUtils.startRating(context);
  }
  
  /**
   * Can user rate this app?
   */
  public static boolean canRate() {
    // Always true in this build.
    return true;
  }

  /**
   * Can user be prompted to rate this app?
   */
  public static boolean canShowPrompt() {
    // Always true in this build.
    return true;
  }
}
