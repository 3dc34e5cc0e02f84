/*
 * A Robolectric shadow for Activity that sends the managed-dialog calls to the real Activity code.
 * The framework's own bookkeeping then creates, shows, dismisses and removes the dialogs, going
 * through onCreateDialog(int, Bundle).
 */
package com.ralrorix;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's showDialog builds managed dialogs with onCreateDialog(int) only; Android calls
 * onCreateDialog(int, Bundle), which some screens override. With this shadow
 * (@Config(shadows = ShadowBundleDialogs.class)) the real managed-dialog methods of Activity run.
 */
@Implements(Activity.class)
public class ShadowBundleDialogs extends ShadowActivity {
    @RealObject
    private Activity realActivity;

    @Implementation
    protected void showDialog(int id) {
        // The one-argument form goes to the real two-argument method with null args, as Activity
        // itself does.
        showDialog(id, null);
    }

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // directlyOn calls the real method and bypasses this shadow, so the call does not loop
        // back here.
        return Shadow.directlyOn(realActivity, Activity.class, "showDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
    }

    @Implementation
    protected void dismissDialog(int id) {
        // Dismiss and remove also run the real code, so they act on the dialogs the real
        // showDialog stored.
        Shadow.directlyOn(realActivity, Activity.class, "dismissDialog", ClassParameter.from(int.class, id));
    }

    @Implementation
    protected void removeDialog(int id) {
        Shadow.directlyOn(realActivity, Activity.class, "removeDialog", ClassParameter.from(int.class, id));
    }
}
