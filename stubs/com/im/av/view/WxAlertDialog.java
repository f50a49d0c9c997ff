// Stand-in for the OpenIM recorder's WxAlertDialog (SDK not served): its Builder is Android's AlertDialog.Builder.
package com.im.av.view;

import android.app.AlertDialog;
import android.content.Context;

public class WxAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
