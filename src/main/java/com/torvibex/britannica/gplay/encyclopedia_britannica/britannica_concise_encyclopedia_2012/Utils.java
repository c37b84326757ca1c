/*
 * Static helpers shared by the app's screens. The navigation helpers place an intent in a tab of
 * mainTabHost or translationTabHost, or start it as an activity when tab mode is off or tab setup
 * throws. Both paths read the public static fields, which must be assigned first. Other helpers
 * build URIs, format month-day dates from string resources, label a dictionary's language, and
 * finish serial-number registration from an activity result. The rest show custom toasts and read
 * build flags stored as "true"/"false" string resources.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.torvibex.guard.Helper;
import com.slovoed.engine.IDictionaryInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

public class Utils {
    /**
     * Must be set before showInTranslationTab or showInTabOrActivity runs: both unbox it, and a
     * null value throws NullPointerException.
     */
    public static Boolean tabModeEnabled = null;
    public static TabHost mainTabHost;
    public static TabHost translationTabHost;
    /**
     * TabSpecs used to rebuild mainTabHost; element 0 is the tab whose content showInTabOrActivity
     * replaces.
     */
    public static ArrayList tabSpecs;

    /**
     * Indexed by Time.month, which runs from 0 to 11, so each array needs exactly twelve entries
     * in calendar order.
     */
    private final static int[] monthNames = new int[]{R.string.month_jan_s, R.string.month_feb_s,
            R.string.month_mar_s, R.string.month_apr_s, R.string.month_may_s, R.string.month_jun_s, R.string.month_jul_s, R.string.month_aug_s,
            R.string.month_sep_s, R.string.month_oct_s, R.string.month_nov_s, R.string.month_dec_s};

    private final static int[] longMonthNames = new int[]{R.string.month_jan_l, R.string.month_feb_l,
            R.string.month_mar_l, R.string.month_apr_l, R.string.month_may_l, R.string.month_jun_l, R.string.month_jul_l, R.string.month_aug_l,
            R.string.month_sep_l, R.string.month_oct_l, R.string.month_nov_l, R.string.month_dec_l};

    public static Uri getMarketUri(Context context) {
        // Maps a trial package name to its ".noreg" counterpart before searching the store; a name
        // without ".trial" is used as it is.
        return Uri.parse("http://market.android.com/search?q=pname:"
                + context.getPackageName().replace(".trial", ".noreg"));
    }

    public static Uri buildUri(String scheme, int dictId, String label, String word) {
        // A null, empty or whitespace-only word gives null, so callers must handle a missing URI.
        if (word == null || word.trim().length() == 0) return null;
        else {
            final Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(scheme);
            uriBuilder.appendPath(String.valueOf(dictId));
            uriBuilder.appendQueryParameter("label", label);
            // The word is first URL-encoded, so a space becomes "+", and then set as the fragment;
            // the dictionary id is the single path segment.
            uriBuilder.fragment(URLEncoder.encode(word));
            return uriBuilder.build();
        }
    }

    private static synchronized String getLocalizedString(Context context, int id) {
        return context.getString(id);
    }

    /**
     * Heading of the word-forms part of an article, with the morphology language when known.
     */
    public static String getWordFormsTitle(Context context, String languageName) {
        return languageName != null ? context.getString(R.string.word_forms_title_lang, languageName)
                : context.getString(R.string.word_forms_title);
    }

    public static String formatDate(Context context, long time) {
        return formatMonthDay(context, time, false);
    }

    public static String formatDateLong(Context context, long time) {
        return formatMonthDay(context, time, true);
    }

    private static String formatMonthDay(Context context, long time, boolean useLongMonthNames) {
        Time date = new Time();
        date.set(time);
        StringBuffer formattedDate = new StringBuffer();
        // new Time() uses the device's default time zone. Example: a time in March with monthDay 5
        // gives the March string from the chosen array, a space and "5"; the day is not
        // zero-padded.
        formattedDate.append(context.getString(useLongMonthNames ? longMonthNames[date.month] : monthNames[date.month]))
                .append(" ").append(date.monthDay);
        return formattedDate.toString();

    }

    public static String getLanguageLabel(Context context, IDictionaryInfo dict) {
        // Starts from the dictionary's text entry 7 for the current UI language, which stays the
        // label when the language is not one of the five localized below.
        String s = dict.getText(ClientState.getLanguage().getCode(), 7);
        int languageCode = dict.getLanguageCode();
        Language language;
        // A code of -1 means none is stored, so the language is looked up from that text instead.
        if (languageCode == -1) {
            language = Language.fromName(s);
        } else {
            language = Language.fromCode(languageCode);
        }
        switch (language) {
            case English:
                s = getLocalizedString(context, R.string.language_english);
                break;
            case German:
                s = getLocalizedString(context, R.string.language_german);
                break;
            case French:
                s = getLocalizedString(context, R.string.language_french);
                break;
            case Spanish:
                s = getLocalizedString(context, R.string.language_spanish);
                break;
            case Russian:
                s = getLocalizedString(context, R.string.language_russian);
                break;
            default:
                break;
        }
        // The chosen name fills the languages_pair format.
        return getFormattedString(context, s);
    }

    private static synchronized String getFormattedString(Context context, Object... args) {
        return context.getString(R.string.languages_pair, args);

    }

    public static String stripAccents(String word) {
        StringBuffer strippedWord = new StringBuffer();
        for (int i = 0; i < word.length(); i++) {
            // Drops every U+0301 combining acute accent, so a vowel written as letter plus mark
            // keeps only the letter; precomposed accented letters are kept.
            if (word.charAt(i) != 0x0301)
                strippedWord.append(word.charAt(i));
        }
        return strippedWord.toString();
    }

    public static void handleActivityResult(Activity context, int requestCode, Intent data) {
        // Codes 251 and 351 both register the serial in the "sn" extra with the engine component
        // chosen by the "type" extra, which defaults to 0. Only 251 also stores the registration
        // time and shows the closing message. data must not be null for these codes or for 151,
        // and other codes are ignored.
        if (requestCode == 251 || requestCode == 351) {
            GlobalResource localResource = ((BritannicaApplication) context.getApplicationContext()).getResourceFor(context);
            final String sn = data.getStringExtra("sn");
            final int snType = data.getIntExtra("type", 0);
            EngineLoader engineLoader = localResource.getEngineLoader();
            if (engineLoader != null && engineLoader.getComponent(snType).registerSerialNumber(sn, "A1")) {
                // Runs only when the engine accepts the serial; on failure nothing is saved and no
                // message is shown.
                ClientState.setRegistered(true);
                SharedPreferences preferences = context.getSharedPreferences("Britannica", Context.MODE_PRIVATE);
                RegistrationService.getInstance(preferences).save();
                DialogUtils dialog = DialogUtils.getInstance();
                dialog.attachActivity(context);
                if (requestCode == 251) {
                    Helper.saveRegistrationTime(context, System.currentTimeMillis());
                    dialog.showMessageAndFinish();
                }
                // Saved for both request codes once registration has succeeded.
                Helper.saveSerialNumber(context, sn);
            }
        } else if (requestCode == 151) {
            // A missing "ui" extra counts as true and keeps the stored serials; only an explicit
            // false clears them before the input dialog opens.
            boolean runExceptUI = data.getBooleanExtra("ui", true);
            if (!runExceptUI) {
                WindowRegister.clearSerials();
            }
            DialogUtils.showInputDialog(context);

        }
    }

    public static void showInTranslationTab(Context context, Intent intent) {
        // Replaces every tab of translationTabHost with one "words" tab showing the intent. If any
        // tab call throws, the intent is started as a normal activity instead, so context must be
        // an Activity.
        if (tabModeEnabled) {
            try {
                TabHost.TabSpec spec = translationTabHost.newTabSpec("words");
                spec.setIndicator("article");
                spec.setContent(intent);
                translationTabHost.setCurrentTab(0);
                translationTabHost.clearAllTabs();
                translationTabHost.addTab(spec);
            } catch (Exception e) {
                Log.d("Britannica", "error showing translation inside");
                ((Activity) context).startActivity(intent);
            }
        } else {
            ((Activity) context).startActivity(intent);
        }
    }

    public static void showInTabOrActivity(Context context, Intent intent, boolean forResult, int requestCode) {
        if (tabModeEnabled) {
            try {
                // Opening the encyclopedia or history list marks the main layout as not ready.
                if (intent.getBooleanExtra("showEncyclopediaList", false) || intent.getBooleanExtra("showHistoryList", false)) {
                    MainTabActivity.isLayoutReady = false;
                }
                mainTabHost.setCurrentTab(0);
                mainTabHost.getTabWidget().setCurrentTab(0);

                // All tabs are removed and re-added from tabSpecs, with the first spec now holding
                // the new intent, while the other specs keep their earlier content.
                mainTabHost.clearAllTabs();
                final TabHost.TabSpec initSpec = (TabHost.TabSpec) tabSpecs.get(0);
                initSpec.setContent(intent);
                for (Object spec : tabSpecs) {
                    mainTabHost.addTab((TabHost.TabSpec) spec);
                }
                // When the list screen already has an instance, the intent is also set on it and
                // read directly.
                if (intent.getBooleanExtra("showEncyclopediaList", false) && EncyclopediaListActivity.instance != null) {
                    EncyclopediaListActivity.instance.setIntent(intent);
                    EncyclopediaListActivity.instance.readIntent();
                }
            } catch (Exception e) {
                Log.d("Britannica", "error showing translation inside");
                // The fallback keeps the caller's choice of startActivityForResult with
                // requestCode.
                if (forResult) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    ((Activity) context).startActivity(intent);
                }
            }
        } else if (forResult) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivity(intent);
        }

    }

    private static void showToastView(Context context, View view) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both toast helpers inflate toast_layout, which must hold a TextView with id tv; the icon
        // version also needs an ImageView with id iv.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        final TextView textView = (TextView) layout.findViewById(R.id.tv);
        textView.setText(text);
        showToastView(context, layout);
    }

    public static void showToastWithIcon(Context context, String text, int resourceId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        final TextView textView = (TextView) layout.findViewById(R.id.tv);
        textView.setText(text);
        ((ImageView) layout.findViewById(R.id.iv)).setImageResource(resourceId);
        showToastView(context, layout);
    }

    public static int bytesToInt(String chars) {
        // Takes the low 8 bits of the first four chars in big-endian order: chars 0x01, 0x02,
        // 0x03, 0x04 give 0x01020304 (16909060). A first char of 0x80 or more gives a negative
        // result. Fewer than four chars throw StringIndexOutOfBoundsException, and chars after the
        // fourth are ignored.
        int b1 = 0xFF & chars.charAt(0);
        int b2 = 0xFF & chars.charAt(1);
        int b3 = 0xFF & chars.charAt(2);
        int b4 = 0xFF & chars.charAt(3);
        return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
    }

    public static void openWordInTranslator(Context context, WordItem item) {
        Intent trIntent = new Intent(context,
                TranslateActivity.class);
        // Type 100 goes with the item's text, group index and index as separate extras, while
        // openItemInTranslator sends type 101 with the whole item.
        trIntent.putExtra("type", 100);
        trIntent.putExtra("word", item.getText());
        trIntent.putExtra("dictId", item.getGroupIndex());
        trIntent.putExtra("wordId", item.getIndex());
        trIntent.putExtra("showPanel", true);
        trIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showInTranslationTab(context, trIntent);
    }

    public static void openItemInTranslator(Context context, WordItem item) {
        Intent trIntent = new Intent(context,
                TranslateActivity.class);
        trIntent.putExtra("type", 101);
        trIntent.putExtra("item", item);
        trIntent.putExtra("showPanel", true);
        trIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showInTranslationTab(context, trIntent);
    }

    public static boolean isLiteEdition(Context ctx) {
        // Lite needs both flags, so a lite flag in a non-trial build is ignored.
        return isTrialBuild(ctx) && Boolean.valueOf(ctx.getString(R.string.app_lite));
    }

    public static boolean isPlayBuild(Context ctx) {
        // Boolean.valueOf and parseBoolean give true only for "true" in any letter case; any other
        // resource text reads as false.
        return Boolean.valueOf(ctx.getString(R.string.app_play));
    }

    /**
     * A partner build shows the registration link instead of the buy link on the about page.
     */
    public static boolean isPartnerBuild(Context ctx) {
        return Boolean.parseBoolean(ctx.getString(R.string.app_partner));
    }

    public static boolean isTrialBuild(Context ctx) {
        return Boolean.parseBoolean(ctx.getString(R.string.app_trial));
    }

    public static boolean isFullBuild(Context ctx) {
        // Full only when neither the trial flag nor the store flag is set; the partner flag plays
        // no part.
        return !(isTrialBuild(ctx) || isPlayBuild(ctx));
    }

    /**
     * A build may switch the store licence check off; the engine then loads as not licensed.
     */
    public static boolean isLicenseCheckDisabled(Context ctx) {
        return Boolean.valueOf(ctx.getString(R.string.license_check_disabled));
    }

    /**
     * A key can be entered only outside the store and the lite edition.
     */
    public static boolean isRegistrationAvailable(Context ctx) {
        return !isPlayBuild(ctx) && !isLiteEdition(ctx);
    }

    /**
     * The register page is offered to an unregistered trial.
     */
    public static boolean isRegisterVisible(Context ctx) {
        return isTrialBuild(ctx) && !ClientState.isRegistered();
    }

    public static Uri getRegisterUri(Context ctx) {
        // Store builds point to the store search for the unlocked package; others use the purchase
        // URL from WindowBuy.
        return isPlayBuild(ctx) ? getMarketUri(ctx) : Uri.parse(WindowBuy.buildUrl(ctx));
    }

    public static boolean isMarketInstalled(Context ctx) {
        return MainTabActivity.isPackageInstalled(ctx, "com.android.vending");
    }

    public static SharedPreferences getSettings(Context context) {
        // A preference file separate from "Britannica", which UpdateBase and the registration code
        // use.
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }
}
