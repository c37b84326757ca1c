package com.torvibex.lvl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class LVLChecker
{
    private Context context = null;
    private ServerManagedPolicy policy;
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback callback;

    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    public LVLChecker(Context appContext)
    {
        context = appContext;
        // No callback is stored here, so checkAccess does nothing for objects built this way and
        // only isLicensed is usable.
        initPolicy(false);
    }

    public LVLChecker(Context appContext, LicenseCheckerCallback cb)
    {
        context = appContext;
        callback = cb;
        initPolicy(true);
    }

    private void initPolicy(boolean needLvlChecker)
    {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        policy = new ServerManagedPolicy(context, new AESObfuscator(SALT, context.getPackageName(), deviceId));
        if (needLvlChecker)
            licenseChecker = new LicenseChecker(context, policy, "BASE64_PUBLIC_KEY_PLACEHOLDER");
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        return (active != null) && active.isConnected();
    }

    public final boolean isLicensed()
    {
        // Because && binds tighter than ||, access is granted if the policy allows it, or else if
        // no network is connected and policy.b() is not NOT_LICENSED.
        return policy.allowAccess() || !isNetworkAvailable(context) && policy.b()!= ServerManagedPolicy.LicenseResponse.NOT_LICENSED;
    }

    public final void checkAccess()
    {
        // callback is non-null only after the two-argument constructor, which is also the only
        // path that creates licenseChecker.
        if (callback != null)
           licenseChecker.checkAccess(callback);
    }

    public final void onDestroy()
    {
        if (licenseChecker != null)
            licenseChecker.onDestroy();
    }
}
