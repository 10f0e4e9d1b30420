/*
 * Single-method callback contract through which implementers are handed one JSONObject result.
 */
package com.ka.flashlightonclap.NavigationDrawer.loadFromServer;

import org.json.JSONObject;

public interface AsyncResult {
    public void onResult(JSONObject object);
}
