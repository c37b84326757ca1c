/*
 * Checks whether the dictionary base files in storage match what this build expects and deletes
 * those that don't. The constructor reads from string resources each base's file name with its
 * expected "major.minor" version and byte size. It also reads the last app version code saved in
 * the "Britannica" preferences. deleteOutdatedBases opens each present base, reads its VERS
 * resource, and compares versions, or file sizes when a version is unknown. checkAppUpgrade
 * separately records and reports a rise in the app's version code.
 */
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
    /**
     * Starts at -1 when nothing is stored, so the first checkAppUpgrade on a fresh install reports
     * an upgrade.
     */
    private int savedVersionCode;

    private Context context;
    /**
     * Maps a base file name to its expected version string; holds only bases whose name resource
     * is not empty.
     */
    private HashMap expectedVersions = new HashMap();
    private int[] baseNameIds;
    private HashMap expectedSizes = new HashMap();

    public UpdateBase(Context context) {
        this.context = context;
        initResourceMaps();
    }

    private String getResString(int id) {
        return context.getString(id);
    }

    private static File getBaseFile(String dir, String base) {
        // Adds the separator only when it is missing: "data" and "ML" give data/ML.prc, and so
        // does "data/".
        if (!dir.endsWith("/"))
            dir += "/";

        return new File(dir + base + ".prc");
    }

    private static String readVersion(sldPRC prc) {
        if (prc == null) return null;
        sldResource resource = new sldResource();
        try {
            // The first two unsigned 16-bit values of the VERS resource are major and minor, so
            // values 3 and 12 give "3.12". A missing resource yields null, which needsUpdate
            // treats like "0.0".
            prc.getResource(resource, "VERS", 0);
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
     * expected size string instead. baseName must be a key that initResourceMaps stored.
     */
    private boolean needsUpdate(String dir, String baseName) {
        FastSldFile sldFile = new FastSldFile();
        try {
            sldFile.open(dir, baseName);
        } catch (sldExceptionResource e) {
            return false;
        }
        String currentVersion = readVersion(sldFile);
        sldFile.close();
        if (currentVersion == null || currentVersion.equals("0.0") || ((String) expectedVersions.get(baseName)).equals("0.0"))
            return getBaseFile(dir, baseName).length() != Long.parseLong((String) expectedSizes.get(baseName));

        else
            return isOlder(currentVersion, (String) expectedVersions.get(baseName));
    }

    /**
     * Versions "major.minor" are compared major first, then minor, as integers, so "1.9" counts as
     * older than "1.10". Any parse failure becomes a NumberFormatException.
     */
    private static boolean isOlder(String installed, String expected) {
        try {
            String[] installedParts = installed.split("\\.");
            String[] expectedParts = expected.split("\\.");
            // Example: "3.0" against "2.9" gives major 1 and returns false without reading the
            // minors, while "2.3" against "2.10" reaches the minor check and returns true. A
            // version with no dot fails only when the majors are equal.
            int major = Integer.parseInt(installedParts[0]) - Integer.parseInt(expectedParts[0]);
            return major < 0 || (major == 0 && Integer.parseInt(installedParts[1]) < Integer.parseInt(expectedParts[1]));
        } catch (Exception e) {
            throw new NumberFormatException();
        }

    }

    private void initResourceMaps() {
        SharedPreferences pref = context.getSharedPreferences("Britannica", Context.MODE_PRIVATE);
        savedVersionCode = pref.getInt("versionCode", -1);
        // The three id arrays are parallel: index i of each describes the same base.
        baseNameIds = new int[]{R.string.trial_ML, R.string.trial_RF, R.string.full_LF, R.string.full_DF, R.string.trial_LCE_en, R.string.trial_LCE_fr,
                R.string.trial_BU, R.string.trial_EX};
        final int[] versionIds = new int[]{R.string.trial_ML_version, R.string.trial_RF_version, R.string.full_LF_version, R.string.full_DF_version,
                R.string.trial_LCE_version, R.string.trial_LCE_fr_version, R.string.trial_BU_version, R.string.trial_EX_version};
        final int[] sizeIds = new int[]{R.string.trial_ML_size, R.string.trial_RF_size, R.string.full_LF_size, R.string.full_DF_size,
                R.string.trial_LCE_size, R.string.trial_LCE_fr_size, R.string.trial_BU_size, R.string.trial_EX_size};
        for (int i = 0; i < baseNameIds.length; i++) {
            String base = getResString(baseNameIds[i]);
            // An empty name marks a base this build does not use; deleteOutdatedBases skips the
            // same names, so needsUpdate never looks up a missing key.
            if (base.equals(""))
                continue;
            this.expectedVersions.put(base, getResString(versionIds[i]));
            this.expectedSizes.put(base, getResString(sizeIds[i]));
        }

    }

    public final boolean checkAppUpgrade() {
        boolean upgraded = false;
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Strictly greater, so reinstalling the same or an older version is not reported and
            // the saved code is never lowered.
            if (versionCode > savedVersionCode) {

                this.savedVersionCode = versionCode;
                SharedPreferences.Editor editor = context.getSharedPreferences("Britannica", Context.MODE_PRIVATE).edit();
                editor.putInt("versionCode", savedVersionCode);
                // commit writes synchronously, so the new code is stored before true is returned.
                editor.commit();
                upgraded = true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return upgraded;
    }

    public final boolean deleteOutdatedBases() {
        final String path = EngineLoader.getStoragePath(context, ClientState.getStorageBase());
        boolean anyOutdated = false;
        for (int id : baseNameIds) {
            String base = getResString(id);
            if (!base.equals("") && getBaseFile(path, base).exists()) {
                // A NumberFormatException from the version or size comparison propagates out and
                // ends the loop, leaving later bases unchecked.
                boolean needsUpdateThis = needsUpdate(path, base);
                if (needsUpdateThis) {
                    File baseFile = getBaseFile(path, base);

                    if (baseFile.exists()) {
                        Log.i("UpdateBase", "Base " + baseFile.getAbsolutePath() + " need update");
                        baseFile.delete();
                    }
                }
                // Set from the check alone, so the method returns true even if the delete above
                // did not remove the file.
                anyOutdated |= needsUpdateThis;
            }

        }

        return anyOutdated;
    }

}
