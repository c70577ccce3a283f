/*
 * Starts a single sign-on flow. It stores the callback, adds a fresh random nonce to the auth
 * options from argument 2, builds an authorize URL and shows a SingleSingOnFragment dialog for it,
 * with this object as listener. The JavaScript result comes later, from onSingleSignOnComplete
 * with the code and nonce or from onSingleSignOnCancelled with an error. keepCallBack returns
 * true, which keeps the callback open for those later results.
 */
package com.solvelia.android.library.cordovaplugin.action.auth;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.solvelia.android.library.SingleSingOnFragment;
import com.solvelia.android.library.cordovaplugin.Action;
import com.solvelia.android.library.cordovaplugin.ActionCallBack;
import com.solvelia.android.library.utils.UrlUtils;

import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class Ssosignin implements Action, SingleSingOnFragment.OnSingleSignOnEvents {


    private static final String REDIRECT_URL     = "msauth.com.solvelia.obleza://auth";
    /**
     * Set at the start of performAction; the listener methods answer through it once the dialog
     * finishes.
     */
    private ActionCallBack mCallback;

	@Override
	public void performAction(ActionCallBack callBack) {
		try{
            this.mCallback = callBack;
            JSONObject authObject = callBack.getArgs().getJSONObject(2);
            Activity activity = callBack.getActivity();
            String nonce = UUID.randomUUID().toString();
            // Written into the options so generateAuthorizeUrl can read it, and also given to the
            // fragment, which hands it back on completion.
            authObject.put("nonce", nonce);

            String ssoUrl = generateAuthorizeUrl(authObject);
            SingleSingOnFragment ssoFrag = SingleSingOnFragment.newInstance(ssoUrl, REDIRECT_URL, nonce);
            ssoFrag.setListener(this);

            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ssoFrag.show(ft, "dialgo");
		}catch(JSONException e){
			e.printStackTrace();
			callBack.actionComplete(new PluginResult(PluginResult.Status.ERROR));
		}
	}

    public static String generateAuthorizeUrl(JSONObject authObject) throws JSONException {
        // Parameters are joined with "&", so authorize_uri must already contain a query part.
        // state is a new UUID on every call, unlike the nonce, which comes from the options.
        String authUrl = authObject.getString("authorize_uri") + "&" +
                "state=" + UUID.randomUUID().toString() + "&" +
                "nonce=" + authObject.getString("nonce") + "&" +
                "redirect_uri=" + REDIRECT_URL;
        return authUrl;
    }

    @Override
    public void onSingleSignOnComplete(String url, String nonce) {
		try {
            JSONObject jsonres = new JSONObject();
            // The code is pulled out of the redirect URL and returned together with the nonce the
            // fragment passed back.
            jsonres.put("code", UrlUtils.getCodeFromResponse(url));
            jsonres.put("nonce", nonce);
            if ( mCallback != null ) {
                mCallback.actionComplete(new PluginResult(PluginResult.Status.OK, jsonres));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSingleSignOnCancelled() {
        // Cancellation reaches JavaScript as ERROR with the message "cancelled".
        mCallback.actionComplete(new PluginResult(PluginResult.Status.ERROR, "cancelled"));
    }

    @Override
    public boolean keepCallBack() {
        return true;
    }
}
