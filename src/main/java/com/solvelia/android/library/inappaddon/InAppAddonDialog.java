package com.solvelia.android.library.inappaddon;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that shows an add-on's web view. The back key goes to its browser first.
 */
public class InAppAddonDialog extends Dialog {

    private InAppAddonBrowser inAppAddonBrowser;

    public InAppAddonDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setInAppBrowser(InAppAddonBrowser inAppAddonBrowser) {
        this.inAppAddonBrowser = inAppAddonBrowser;
    }

    @Override
    public void onBackPressed() {
        if (!inAppAddonBrowser.hardwareBack()) {
            inAppAddonBrowser.closeDialog();
        }
    }
}
