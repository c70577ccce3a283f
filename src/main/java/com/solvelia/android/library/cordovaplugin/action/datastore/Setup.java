/*
 * Datastore setup action with an empty body: performAction sends no result, and keepCallBack is
 * false.
 */
package com.solvelia.android.library.cordovaplugin.action.datastore;

import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;

public class Setup implements Action {


    @Override
    public void performAction(ActionCallBack callBack) {

    }

    @Override
    public boolean keepCallBack() {
        return false;
    }
}
