/*
 * Treats the user as logged in when the stored user id is a non-empty string; the context must be
 * a BaseActivity, since it is cast to one to read that value.
 */
package cc.lanromex.utils;

import android.content.Context;

import cc.lanromex.activity.BaseActivity;
import cc.lanromex.constant.ConstantSP;

public class LoginUtil {

    public static boolean isLoginState(Context mContext) {
        boolean isLoginState;
        BaseActivity baseActivity=(BaseActivity) mContext;
        if(baseActivity.getSharedPreferences(ConstantSP.SP_KEY_UserId).equals("")){
            isLoginState = false;
        }else{
            isLoginState = true;
        }
        return isLoginState;
    }
}
