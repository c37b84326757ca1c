package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.slovoed.engine.HexUtils;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldPRC;
import com.slovoed.engine.sldResource;

import java.io.File;
import java.util.HashMap;

public class UpdateBase {
    private int savedVersionCode;

    private Context context;
    private HashMap versionIds = new HashMap();
    private int[] resourceIds;
    private HashMap sizeIds = new HashMap();

    public UpdateBase(Context c) {
        this.context = c;
        initResourceMaps();
    }

    private String getResString(int id) {
        return context.getString(id);
    }

    /**
     * Adds a slash if dir lacks one and appends ".prc". For example ("/sd", "x") gives
     * "/sd/x.prc".
     */
    private static File getBaseFile(String dir, String base) {
        if (!dir.endsWith("/"))
            dir += "/";

        return new File(new String(dir + base + ".prc"));
    }

    /**
     * The VERS resource holds two unsigned shorts, major at offset 0 and minor at offset 2. For
     * example 3 and 12 give "3.12". Returns null when there is no resource or it is missing.
     */
    private static String readVersion(sldPRC res) {
        if (res == null) return null;
        sldResource resource = new sldResource();
        try {
            res.getResource(resource, "VERS", 0);
            String major = String.valueOf(HexUtils.readUnsignedShort(resource.data, 0));
            String minor = String.valueOf(HexUtils.readUnsignedShort(resource.data, 2));
            return major + "." + minor;
        } catch (sldExceptionResource ignore) {
        }
        return null;
    }

    /**
     * A base that cannot be opened is reported as not needing an update, so it is kept. If the
     * installed or the expected version is unknown or "0.0", the file length is compared with the
     * expected size string instead. t must be a key that initResourceMaps stored.
     */
    private boolean needsUpdate(String dir, String t) {
        FastSldFile fSld = new FastSldFile();
        try {
            fSld.open(dir, t);
        } catch (sldExceptionResource e) {
            return false;
        }
        String currentVersion = readVersion(fSld);
        fSld.close();
        if (currentVersion == null || currentVersion.equals("0.0") || ((String) versionIds.get(t)).equals("0.0"))
            return getBaseFile(dir, t).length() != Long.parseLong((String) sizeIds.get(t));

        else
            return isVersionNewer(currentVersion, (String) versionIds.get(t));
    }

    /**
     * Versions "major.minor" are compared major first, then minor, as integers, so "1.9" counts as
     * older than "1.10". Any parse failure becomes a NumberFormatException.
     */
    private static boolean isVersionNewer(String base, String file) {
        try {
            String[] f = base.split("\\.");
            String[] f2 = file.split("\\.");
            int major = Integer.parseInt(f[0]) - Integer.parseInt(f2[0]);
            return major < 0 || (major == 0 && Integer.parseInt(f[1]) < Integer.parseInt(f2[1]));
        } catch (Exception e) {
            throw new NumberFormatException();
        }

    }

    /**
     * The three id arrays are parallel: index i of each describes the same base, so they must keep
     * the same order and length. Bases whose name string is empty are left out of the maps.
     */
    private void initResourceMaps() {
        SharedPreferences pref = context.getSharedPreferences("Britannica", Context.MODE_PRIVATE);
        // -1 when nothing is stored, so the first run counts as an upgrade.
        savedVersionCode = pref.getInt("versionCode", -1);
        resourceIds = new int[]{R.string.trial_ML, R.string.trial_RF, R.string.full_LF, R.string.full_DF, R.string.trial_LCE_en, R.string.trial_LCE_fr,
                R.string.trial_BU, R.string.trial_EX};
        final int[] versionIds = new int[]{R.string.trial_ML_version, R.string.trial_RF_version, R.string.full_LF_version, R.string.full_DF_version,
                R.string.trial_LCE_version, R.string.trial_LCE_fr_version, R.string.trial_BU_version, R.string.trial_EX_version};
        final int[] sizeIds = new int[]{R.string.trial_ML_size, R.string.trial_RF_size, R.string.full_LF_size, R.string.full_DF_size,
                R.string.trial_LCE_size, R.string.trial_LCE_fr_size, R.string.trial_BU_size, R.string.trial_EX_size};
        for (int i = 0; i < resourceIds.length; i++) {
            String base = getResString(resourceIds[i]);
            if (base.equals(""))
                continue;
            this.versionIds.put(base, getResString(versionIds[i]));
            this.sizeIds.put(base, getResString(sizeIds[i]));
        }

    }

    /**
     * Stores the new versionCode with commit(), which writes synchronously, and reports true once
     * per increase.
     */
    public final boolean checkAppUpgrade() {
        boolean upgraded = false;
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (versionCode > savedVersionCode) {

                this.savedVersionCode = versionCode;
                SharedPreferences.Editor e = context.getSharedPreferences("Britannica", Context.MODE_PRIVATE).edit();
                e.putInt("versionCode", savedVersionCode);
                e.commit();
                upgraded = true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return upgraded;
    }

    /**
     * Returns true if any base was outdated, even if deleting it failed; the result of delete() is
     * not checked.
     */
    public final boolean deleteOutdatedBases() {
        final String path = EngineLoader.getStoragePath(context, ClientState.getStorageBase());
        boolean needsUpdate = false;
        for (int id : resourceIds) {
            String base = getResString(id);
            if (!base.equals("") && getBaseFile(path, base).exists()) {
                boolean needsUpdateThis = needsUpdate(path, base);
                if (needsUpdateThis) {
                    File baseFile = getBaseFile(path, base);

                    if (baseFile.exists()) {
                        Log.i("UpdateBase", "Base " + baseFile.getAbsolutePath() + " need update");
                        baseFile.delete();
                    }
                }
                needsUpdate |= needsUpdateThis;
            }

        }

        return needsUpdate;
    }

}
