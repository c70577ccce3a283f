package com.solvelia.android.library.cordovaplugin;

/**
 * One plugin action, found by SolveLiaCordovaPlugin as action.&lt;type&gt;.&lt;Name&gt; and run on
 * Cordova's thread pool.
 */
public interface Action {

    void performAction(ActionCallBack callBack);

    /**
     * Whether the JavaScript callback stays open after a result.
     */
    boolean keepCallBack();
}
