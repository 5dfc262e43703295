// Stand-in for the Facebook client, which can't be had here: the feed dialog posts nothing; it
// answers from the parameters it was given, completed with them when they hold a name and a link,
// a Facebook error otherwise.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (parameters.getString("name") != null && parameters.getString("link") != null) {
            listener.onComplete(parameters);
        } else {
            listener.onFacebookError(new FacebookError(action + " needs a name and a link"));
        }
    }
}
