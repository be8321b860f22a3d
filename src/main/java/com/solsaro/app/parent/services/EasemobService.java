/*
 * Overrides the EasemobLibService hooks with three screen Intents, each built fresh from the base
 * context: the main screen, the login screen, and Activity2First opened on a preset fragment.
 */
package com.solsaro.app.parent.services;

import android.content.Intent;
import android.os.Bundle;

import com.ag.ui.login.LoginActivity;
import com.ag.ui.tab2.Activity2First;
import com.ibm.msg.android.service.EasemobLibService;
import com.telterio.kg.MainActivity;

/**
 * 提供各页面 Intent 的消息服务
 */
public class EasemobService extends EasemobLibService {

    /**
     * 获得主页Intent
     */
    @Override
    protected Intent getMainActivityIntent() {
        Intent intent = new Intent(getBaseContext(),
                MainActivity.class);
        return intent;
    }

    /**
     * 获得登陆的Intent
     */
    @Override
    protected Intent getLoginActivityIntent() {
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        // Every login Intent from this method carries system_error set to true.
        intent.putExtra("system_error", true);
        return intent;
    }

    /**
     * 获得 考勤系统的Intent
     */
    @Override
    protected Intent getAttendanceMainActivityIntent() {
        Intent intent = new Intent(getBaseContext(), Activity2First.class);
        Bundle bundle = new Bundle();
        // fragmentId 1 and defaultFragment true are packed into one Bundle, so the target screen
        // reads both from its extras.
        bundle.putInt("fragmentId", 1);
        bundle.putBoolean("defaultFragment", true);
        intent.putExtras(bundle);
        return intent;
    }

}
