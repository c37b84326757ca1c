/*
 * An Android activity that gets the app's data files in place, either by downloading them or by
 * having the user copy them by hand into the card folder. onCreate reads the file names, sizes and
 * display strings from resources and builds three aligned lists: allNames (the bases, then two
 * channel files, then two extra files), displayNames in the same positions, and the intro and
 * copy-instruction texts. The mode choice leads either to initStreaming, which asks StreamingBase
 * for per-storage sizes and fills the confirm panel, or to the result page for manual copying. The
 * step field records which panel is showing and drives the back key, while static helpers called
 * from listener classes act on the instance they are given. Each size array uses index 0 for the
 * full size and indices 1 and 2 for external and internal storage.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

public class LoadBase extends Activity
{
    /**
     * Set to the running activity in onCreate, so that code outside the instance can reach it.
     */
    static LoadBase instance = null;

    /**
     * Shared download engine: created by initStreaming, stopped in onStop and on back at step 6,
     * and set to null by startLoading.
     */
    static StreamingBase streaming = null;

    /**
     * Created once at class load and shared by every instance of the activity.
     */
    static Handler handler = new LoadBaseHandler();

    /**
     * Base file names from resources, without the .prc suffix; empty entries are skipped when
     * listing, checking and copying.
     */
    String[] baseNames;

    /**
     * Parsed from the SIZE resource array, one entry per base name, and passed with baseNames to
     * getFileSizes.
     */
    private int[] baseSizes;

    private String channelList;

    private String baseList;

    private String extraList;

    boolean channelSelected = false;

    boolean extraSelected = false;

    /**
     * Two channel file names, at positions baseNames.length and baseNames.length + 1 of allNames.
     */
    private String[] channelNames = new String[2];

    /**
     * Two extra file names, at positions baseNames.length + 2 and + 3 of allNames.
     */
    private String[] extraNames = new String[2];

    private int[] channelSizes = new int[2];

    private int[] extraSizes = new int[2];

    /**
     * Integer positions in allNames that the download leaves out; beginDownload refills it on
     * every run.
     */
    ArrayList skipIds = new ArrayList();

    /**
     * Holds the URL resource strings, then two channel URLs, then two extra URLs, so position i
     * matches allNames position i.
     */
    ArrayList displayNames = new ArrayList();

    private String dirName;

    /**
     * Copy instructions for dialog 4: the folder path of every expected .prc file, one per line.
     */
    private String detailText;

    String introText;

    String errorText;

    private String baseSummary;

    /**
     * Base names, then the two channel names, then the two extra names; skipIds and displayNames
     * refer to these positions.
     */
    ArrayList allNames = new ArrayList();

    /**
     * Current screen: 1 select, 2 result, 3 storage error, 5 confirm, 6 progress; onKeyDown also
     * handles 4.
     */
    int step = 1;

    private LayoutInflater inflater;

    private View dialogView;

    private TextView dialogText;

    private AlertDialog dialog;

    private ConnectivityManager connectivityManager;

    private NetworkInfo networkInfo;

    RadioGroup modeGroup;

    private RadioButton externalRadio;

    private RadioButton internalRadio;

    RadioGroup storageGroup;

    private CheckBox channelCheck;

    private CheckBox extraCheck;

    private CheckBox baseCheck;

    private TextView summaryText;

    private TextView infoText;

    TextView statusText;

    TextView progressText;

    Button nextButton;

    private Button loadButton;

    private Button backButton;

    private Button storageButton;

    private Button panelButton;

    Button reloadButton;

    /**
     * Target storage for the download and for startLoading: 1 external, 2 internal.
     */
    int storage;

    LinearLayout selectPanel;

    LinearLayout confirmPanel;

    LinearLayout progressPanel;

    LinearLayout resultPanel;

    ProgressBar progressBar;

    /**
     * Sizes from StreamingBase.getStorageSizes(1); index 0 is checked against the bytes still
     * needed and both entries are shown on the radio label.
     */
    private long[] externalSpace;

    private long[] internalSpace;

    /**
     * Three entries (full size, then external and internal), which keeps indices 1 and 2 valid
     * before initStreaming fills them.
     */
    private long[] baseBytes = new long[3];

    long[] channelBytes = new long[3];

    long[] extraBytes = new long[3];

    /**
     * Sum of the index 0 sizes of the groups showConfirm counts; it is never reduced when a group
     * is unchecked here.
     */
    long totalBytes = 0;

    /**
     * Bytes of the counted groups already present on the selected storage, recomputed by
     * updateSelection.
     */
    long presentBytes = 0;

    /**
     * True only while showConfirm sets the check boxes and radios.
     */
    boolean fillingConfirmPanel;

    int selectedIndex;

    /**
     * Builds an alert with one OK button and stores it in the shared dialog field; dialog 2 and
     * the no-network case of dialog 0 use it.
     */
    private Dialog buildMessageDialog(String detail) {
        dialogView = inflater.inflate(R.layout.load_base_dialog, null);
        dialogText = (TextView) dialogView.findViewById(R.id.load_dialog_text);
        dialogText.setText(detail);
        dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.load_dialog_title).setView(dialogView)
                .setPositiveButton(R.string.load_btn_ok, new DismissDialogsListener(this)).create();
        return dialog;
    }

    /**
     * Uses 1024-based units and truncates to one decimal: 1572864 gives 1.5 Mb, 2047 gives 1.9 Kb,
     * and 512 gives 512.0 b, because the double is concatenated as it is.
     */
    public static String formatSize(double size) {
        String value = "";
        double div;
        // A size of at least one megabyte (1048576 bytes) takes the Mb branch; otherwise at least
        // 1024 bytes takes Kb.
        if (Math.floor(size / 1048576) > 0.0D) {
            value = " Mb";
            div = 1024 * 1024;
        } else if (Math.floor(size / 1024) > 0.0D) {
            value = " Kb";
            div = 1024.0D;
        } else {
            return size + " b";
        }
        size /= div;
        return Double.toString(Math.floor(size * 10.0D) / 10.0D) + value;
    }

    /**
     * Recomputes presentBytes for the given storage index from the groups that are counted. For
     * example, with base 40, channel 10 unselected and extra 5 selected at that index, it gives
     * 45.
     */
    private void updateSelection(int storage) {
        selectedIndex = storage;
        presentBytes = 0;
        // Base bytes count unless ClientState.isWordBase(), the same condition that adds the base
        // size to totalBytes.
        if (!ClientState.isWordBase()) {
            presentBytes = baseBytes[selectedIndex];
        }
        if (channelSelected) {
            presentBytes = presentBytes + channelBytes[storage];
        }
        if (extraSelected) {
            presentBytes = presentBytes + extraBytes[storage];
        }
        // When everything is already on this storage there is nothing to download, so the reload
        // button is disabled; only updateOptions enables it again.
        if (totalBytes == presentBytes) {
            reloadButton.setEnabled(false);
        }
        infoText.setText("\n" + getString(R.string.download_totals_fmt, new Object[] { formatSize(totalBytes), formatSize(presentBytes) }) + getString(R.string.load_totals_suffix));
    }

    /**
     * Static entry point so that listener classes can switch the storage index.
     */
    static void applySelection(LoadBase base, int index) {
        base.updateSelection(index);
    }

    /**
     * Makes sure the card folder from EngineLoader.getStoragePath(this, 1) exists. It returns
     * false when external storage is not mounted, including when it is shared.
     */
    final boolean ensureDirectory() {
        String state = Environment.getExternalStorageState();
        boolean result = false;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(EngineLoader.getStoragePath(this, 1));
            // If mkdirs fails, target 1 is disabled in updateOptions and handleModeChoice shows
            // dialog 3. The folder is the card folder EngineLoader opens the bases from.
            if (!file.exists())
                return file.mkdirs();
            else
                return true;
        } else if (state.equals(Environment.MEDIA_SHARED)) {

        }
        return result;
    }

    /**
     * Re-enables both storage radios before sizes are measured, because updateOptions may have
     * disabled them on an earlier pass.
     */
    final void initStreaming() {
        externalRadio.setEnabled(true);
        internalRadio.setEnabled(true);
        streaming = new StreamingBase(LoadBase.this, progressText, progressBar, nextButton);
        if (!ClientState.isWordBase()) {
            // A group that is skipped keeps its previous array, which starts as three zeros, so
            // its sums add nothing.
            baseBytes = streaming.getFileSizes(baseNames, baseSizes);
        }
        if (!ClientState.isReady()) {
            channelBytes = streaming.getFileSizes(channelNames, channelSizes);
        }
        if (!ClientState.isSoundBase()) {
            extraBytes = streaming.getFileSizes(extraNames, extraSizes);
        }
        LoadBase.this.showConfirm();
    }

    /**
     * Manual copying always targets external storage, so storage is set to 1 here.
     */
    final void showResultPage() {
        storage = 1;
        backButton.requestFocus();
        selectPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        statusText.setText(introText);
        step = 2;
    }

    /**
     * Enables a storage radio only if its free space, externalSpace[0] or internalSpace[0], covers
     * totalBytes minus what is already there. For example, with a total of 100 MB of which 30 MB
     * is on the card, the card needs 70 MB free. Target 1 also needs ensureDirectory to succeed.
     */
    final void updateOptions() {
        reloadButton.setEnabled(true);

        for (int i = 1; i < 3; i++) {
            // Index 0 of each byte array holds the full size, which showConfirm adds into
            // totalBytes. Index 1 pairs with externalSpace and index 2 with internalSpace. This loop
            // overwrites presentBytes, so showConfirm calls updateSelection afterwards to
            // recompute it.
            presentBytes = baseBytes[i] + channelBytes[i] + extraBytes[i];
            if (i == 1) {
                if (externalSpace[0] >= totalBytes - presentBytes && ensureDirectory()) {
                    externalRadio.setEnabled(true);
                } else {
                    if (externalRadio.isChecked()) {
                        // The warning is shown only when the radio being disabled was the checked
                        // one.
                        Utils.showToastWithIcon(this, getString(R.string.not_enough_space), R.drawable.warning_icon);
                    }
                    externalRadio.setChecked(false);
                    externalRadio.setEnabled(false);
                }
            }
            if (i == 2) {
                if (internalSpace[0] >= totalBytes - presentBytes) {
                    internalRadio.setEnabled(true);
                    if (externalRadio.isEnabled()) {
                        // Both radios belong to storageGroup, since their ids are the cases in
                        // confirmStorageChoice. Checking external last unchecks internal and
                        // leaves target 1 selected.
                        if (!internalRadio.isChecked()) {
                            internalRadio.setChecked(true);
                            externalRadio.setChecked(true);
                        }
                    } else {
                        internalRadio.setChecked(true);
                    }
                } else {
                    if (internalRadio.isChecked()) {
                        Utils.showToastWithIcon(this, getString(R.string.not_enough_space), R.drawable.warning_icon);
                    }
                    internalRadio.setChecked(false);
                    internalRadio.setEnabled(false);
                    // With neither target usable, reload is disabled so that no download can
                    // start.
                    if (!externalRadio.isEnabled()) {
                        reloadButton.setEnabled(false);
                    } else {
                        externalRadio.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Builds the confirm panel from fresh storage sizes: it resets the selections, adds the index
     * 0 size of each applicable group to totalBytes, and labels each box with its size. It then
     * decides which targets are usable and ends on step 5.
     */
    final void showConfirm() {
        externalSpace = StreamingBase.getStorageSizes(1);
        internalSpace = StreamingBase.getStorageSizes(2);
        fillingConfirmPanel = true;
        channelSelected = false;
        extraSelected = false;
        totalBytes = 0;

        // The channel group counts only when ClientState.isDirty() and not ClientState.isReady(),
        // the same test onCreate uses to show the channel box.
        if (ClientState.isDirty() && !ClientState.isReady()) {
            channelCheck.setChecked(true);
            channelSelected = true;
            totalBytes = totalBytes + channelBytes[0];
            channelCheck.setText(getString(R.string.label_channel_fmt, new Object[] { " (" + formatSize(channelBytes[0]) + ")" }));
        }

        // The extra group counts only when ClientState.isMorphBase() and not
        // ClientState.isSoundBase(), matching the extra box's visibility.
        if (ClientState.isMorphBase() && !ClientState.isSoundBase()) {
            extraCheck.setChecked(true);
            extraSelected = true;
            totalBytes = totalBytes + extraBytes[0];
            extraCheck.setText(getString(R.string.label_extra_fmt, new Object[] { " (" + formatSize(extraBytes[0]) + ")" }));
        }

        if (!ClientState.isWordBase()) {
            totalBytes = totalBytes + baseBytes[0];
            baseCheck.setText(getString(R.string.label_bases_fmt, new Object[] { " (" + formatSize(baseBytes[0]) + ")" }));
        }

        externalRadio.setText(getString(R.string.storage_external_fmt, new Object[] { formatSize(externalSpace[0]), formatSize(externalSpace[1]) }));
        internalRadio.setText(getString(R.string.storage_internal_fmt, new Object[] { formatSize(internalSpace[0]), formatSize(internalSpace[1]) }));

        // External is checked before updateOptions runs, so a target 1 without room shows the
        // warning at once.
        externalRadio.setChecked(true);
        // Order matters: updateOptions leaves presentBytes at the index 2 sum, and
        // updateSelection(1) then resets it for target 1, which is checked by default.
        updateOptions();
        updateSelection(1);
        externalRadio.requestFocus();
        selectPanel.setVisibility(View.GONE);
        confirmPanel.setVisibility(View.VISIBLE);
        step = 5;
        fillingConfirmPanel = false;
    }

    /**
     * The status text differs for shared storage and for any other unavailable state; both name
     * the card folder.
     */
    final void showStorageError() {
        if (Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState())) {
            statusText.setText(getString(R.string.load_storage_shared_fmt, new Object[] { getString(R.string.com_slovoed_folder) }));
        } else {
            statusText.setText(getString(R.string.load_storage_unavailable_fmt, new Object[] { getString(R.string.com_slovoed_folder) }));
        }
        step = 3;
    }

    /**
     * The connection prefix of the download question: the network type, empty for other types.
     */
    public static String connectionText(Context context, NetworkInfo networkInfo) {
        // Stays empty for network types not listed below, so the dialog then shows only the
        // totals.
        String connected = "";
        // The caller must pass a non-null networkInfo; dialog 0 checks for null before calling.
        switch (networkInfo.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
            connected = context.getString(R.string.load_mobile_warning);
            break;

        case ConnectivityManager.TYPE_WIFI:
            connected = context.getString(R.string.load_connected_via_fmt, new Object[] { context.getString(R.string.net_wifi) });
            break;

        case ConnectivityManager.TYPE_WIMAX:
            connected = context.getString(R.string.load_connected_via_fmt, new Object[] { context.getString(R.string.net_wimax) });
            break;

        // Type 15 is matched by its number and labelled with the generic network string.
        case 15:
            connected = context.getString(R.string.load_connected_via_fmt, new Object[] { context.getString(R.string.net_other) });
            break;

        default:
            break;
        }
        return connected;
    }

    /**
     * Download mode measures the files and opens the confirm panel. Manual mode first needs the
     * card folder and shows dialog 3 when it cannot be created.
     */
    static void handleModeChoice(LoadBase base) {
        switch (base.modeGroup.getCheckedRadioButtonId()) {
        case R.id.load_mode_download:
            base.initStreaming();
            break;
        case R.id.load_mode_manual:
            if (!base.ensureDirectory()) {
                base.showDialog(3);
                break;
            }
            base.showResultPage();
            break;
        default:
            break;
        }
    }

    /**
     * Hides the result panel and shows it again.
     */
    static void refreshResultPanel(LoadBase base) {
        base.resultPanel.setVisibility(View.GONE);
        base.resultPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Checks for dir/name.prc for every non-empty base name; it returns true when the list has no
     * names.
     */
    static boolean baseFilesExist(LoadBase base) {
        String dir = EngineLoader.getStoragePath(base, 1);
        // Every named base must be there, as EngineLoader needs them all.
        for (int i = 0; i < base.baseNames.length; i++) {
            if (base.baseNames[i].compareTo("") != 0 && !new File(dir + "/" + base.baseNames[i] + ".prc").exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no radio checked it returns without a dialog; otherwise it records the target and asks
     * for confirmation through dialog 0.
     */
    static void confirmStorageChoice(LoadBase base) {
        switch (base.storageGroup.getCheckedRadioButtonId()) {
        case View.NO_ID:
            return;
        case R.id.load_storage_external:
            base.storage = 1;
            break;
        case R.id.load_storage_internal:
            base.storage = 2;
            break;
        // An unknown id keeps the previous storage but still shows dialog 0.
        default:
            break;
        }
        base.showDialog(0);
    }

    /**
     * Switches to the progress panel (step 6) and starts the download with the file positions that
     * must be skipped.
     */
    static void beginDownload(LoadBase base) {
        base.nextButton.requestFocus();
        base.confirmPanel.setVisibility(View.GONE);
        base.progressPanel.setVisibility(View.VISIBLE);
        base.step = 6;
        // indices of files that are not downloaded, built afresh for this run
        base.skipIds.clear();
        // Under ClientState.isWordBase() every base position is skipped, matching showConfirm,
        // which leaves base bytes out of totalBytes.
        if (ClientState.isWordBase()) {
            for (int i = 0; i < base.baseNames.length; i++) {
                base.skipIds.add(Integer.valueOf(i));
            }
        }
        // Channel positions are skipped when the channel group is not selected or
        // ClientState.isReady().
        if (ClientState.isReady() || !base.channelSelected) {
            base.skipIds.add(Integer.valueOf(base.baseNames.length));
            base.skipIds.add(Integer.valueOf(base.baseNames.length + 1));
        }
        if (ClientState.isSoundBase() || !base.extraSelected) {
            base.skipIds.add(Integer.valueOf(base.baseNames.length + 2));
            base.skipIds.add(Integer.valueOf(base.baseNames.length + 3));
        }
        // Casts to int for the text and the bar; the long values are what startDownload receives.
        int total = (int) base.totalBytes;
        int selected = (int) base.presentBytes;
        base.progressText.setText(base.getString(R.string.progress_downloaded) + " " + formatSize(total) + " " + base.getString(R.string.progress_of) + " "
                + formatSize(selected));
        // The secondary bar shows the share already present: 30 of 100 bytes gives 30.
        base.progressBar.setSecondaryProgress((int) ((float) selected / total * 100.0F));
        streaming.startDownload(base.storage, base.totalBytes, base.presentBytes, base.allNames, base.displayNames, base.skipIds);
    }

    /**
     * initStreaming ends in showConfirm, which hides the select panel again, so the user lands on
     * a freshly measured confirm panel.
     */
    static void returnToSelection(LoadBase base) {
        base.progressPanel.setVisibility(View.GONE);
        base.selectPanel.setVisibility(View.VISIBLE);
        base.initStreaming();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_base);

        // Published before the views are bound, so the static field already points at this
        // activity while onCreate runs.
        instance = this;

        setTitle(R.string.app_name);
        selectPanel = (LinearLayout) findViewById(R.id.load_select_panel);
        confirmPanel = (LinearLayout) findViewById(R.id.load_confirm_panel);
        progressPanel = (LinearLayout) findViewById(R.id.load_progress_panel);
        resultPanel = (LinearLayout) findViewById(R.id.load_result_panel);
        loadButton = (Button) findViewById(R.id.load_go_button);
        backButton = (Button) findViewById(R.id.load_back_button);
        storageButton = (Button) findViewById(R.id.load_storage_button);

        panelButton = (Button) findViewById(R.id.load_panel_button);
        reloadButton = (Button) findViewById(R.id.load_reload_button);

        summaryText = (TextView) findViewById(R.id.load_summary_text);
        
        statusText = (TextView) findViewById(R.id.load_status_text);
        infoText = (TextView) findViewById(R.id.load_info_text);
        externalRadio = (RadioButton) findViewById(R.id.load_storage_external);
        internalRadio = (RadioButton) findViewById(R.id.load_storage_internal);
        internalRadio.setOnCheckedChangeListener(new InternalStorageCheckListener(this));
        externalRadio.setOnCheckedChangeListener(new ExternalStorageCheckListener(this));
        // Integer.parseInt throws if any size resource is not a plain integer, which ends
        // onCreate.
        channelSizes[0] = Integer.parseInt(getString(R.string.channel_size_1));
        channelSizes[1] = Integer.parseInt(getString(R.string.channel_size_2));
        extraSizes[0] = Integer.parseInt(getString(R.string.extra_size_1));
        extraSizes[1] = Integer.parseInt(getString(R.string.extra_size_2));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        nextButton = (Button) findViewById(R.id.load_next_button);
        modeGroup = (RadioGroup) findViewById(R.id.load_mode_group);
        storageGroup = (RadioGroup) findViewById(R.id.load_storage_group);

        channelCheck = (CheckBox) findViewById(R.id.load_channel_check);
        baseCheck = (CheckBox) findViewById(R.id.load_base_check);
        extraCheck = (CheckBox) findViewById(R.id.load_extra_check);

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        confirmPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);

        dirName = getString(R.string.com_slovoed_folder);

        // The BASE, URL and SIZE arrays are read by position, so the URL array must be at least as
        // long as the base names used below.
        ArrayList<String> names = ManagerDictId.getResourceStrings(this, ManagerDictId.TypeArray.BASE);
        baseNames = names.toArray(new String[names.size()]);

        ArrayList urls = ManagerDictId.getResourceStrings(this, ManagerDictId.TypeArray.URL);
        displayNames.addAll(urls);

        extraList = "";
        channelList = "";
        baseList = "";

        ArrayList<String> baseSizesList = ManagerDictId.getResourceStrings(this, ManagerDictId.TypeArray.SIZE);
        int[] intBaseSizes = new int[baseSizesList.size()];
        for (int i = 0; i <baseSizesList.size(); i++) {
            intBaseSizes[i] = Integer.parseInt(baseSizesList.get(i)); 
        }
        baseSizes = new int[baseSizesList.size()];
        System.arraycopy(intBaseSizes, 0, baseSizes, 0, intBaseSizes.length);

        String baseUrl = "";

        // Only in this branch are the bases listed and their paths added, and the summary is
        // prefixed with the missing-files text.
        if (!ClientState.isWordBase()) {
            for (int i = 0; i < baseNames.length; i++) {
                if (baseNames[i].compareTo("") == 0)
                    continue;
                baseList = baseList + (String) displayNames.get(i) + " (" + LoadBase.formatSize(intBaseSizes[i]) + ")\n\n";
                baseUrl += "\n" + EngineLoader.getStoragePath(this, 1) + "/" + baseNames[i] + ".prc";
            }
            baseSummary = getString(R.string.load_summary_missing) + getString(R.string.load_summary);
        } else {
            baseSummary = getString(R.string.load_summary);
        }
        summaryText.setText(baseSummary);

        // Added after the URL strings, so the channel entries land at baseNames.length and + 1,
        // matching allNames.
        displayNames.add(getString(R.string.channel_url_1));
        displayNames.add(getString(R.string.channel_url_2));

        channelNames[0] = getString(R.string.channel_file_1);
        channelNames[1] = getString(R.string.channel_file_2);

        int[] tempChannelSizes = new int[] { Integer.parseInt(getString(R.string.channel_size_1)), Integer.parseInt(getString(R.string.channel_size_2)) };

        if (ClientState.isDirty() && !ClientState.isReady()) {
            for (int i = 0; i < 2; i++) {
                if (channelNames[i].compareTo("") == 0)
                    continue;
                // Reads displayNames at baseNames.length + i, which relies on the two channel URLs
                // having just been added.
                channelList = channelList + (String) displayNames.get(baseNames.length + i) + " (" + LoadBase.formatSize(tempChannelSizes[i]) + ")\n\n";
                baseUrl += "\n" + EngineLoader.getStoragePath(this, 1) + "/" + channelNames[i] + ".prc";
            }
        }

        // Extra URLs follow the channel URLs at baseNames.length + 2 and + 3.
        displayNames.add(getString(R.string.extra_url_1));
        displayNames.add(getString(R.string.extra_url_2));

        extraNames[0] = getString(R.string.path_verbs);
        extraNames[1] = getString(R.string.path_endings);

        int[] tempExtraSizes = new int[] { Integer.parseInt(getString(R.string.extra_size_1)), Integer.parseInt(getString(R.string.extra_size_2)) };

        if (ClientState.isMorphBase() && !ClientState.isSoundBase()) {
            for (int i = 0; i < 2; i++) {
                if (extraNames[i].compareTo("") == 0)
                    continue;
                extraList = extraList + (String) displayNames.get(baseNames.length + 2 + i) + " (" + LoadBase.formatSize(tempExtraSizes[i]) + ")\n\n";
                baseUrl += "\n" + EngineLoader.getStoragePath(this, 1) + "/" + extraNames[i] + ".prc";
            }
        }

        introText = getString(R.string.load_intro);

        // Each non-empty list adds its labelled section to the intro, in the order bases, channel,
        // extra.
        if (baseList.compareTo("") != 0) {
            introText = introText + getString(R.string.label_bases_fmt, new Object[] { "\n" + baseList });
        }

        if (channelList.compareTo("") != 0) {
            introText = introText + getString(R.string.label_channel_fmt, new Object[] { "\n" + channelList });
        }

        if (extraList.compareTo("") != 0) {
            introText = introText + getString(R.string.label_extra_fmt, new Object[] { "\n" + extraList });
        }

        // Built in the same order as displayNames so that positions line up for skipIds and the
        // download.
        for (String val : baseNames){
            allNames.add(val);
        }
        allNames.add(channelNames[0]);
        allNames.add(channelNames[1]);
        allNames.add(extraNames[0]);
        allNames.add(extraNames[1]);

        // Every expected path is under the card folder, matching where baseFilesExist and
        // startLoading's later check look.
        detailText = getString(R.string.load_copy_files_fmt, new Object[] { baseUrl });

        // Check boxes for groups that do not apply are hidden, and only visible ones get a
        // listener.
        if (ClientState.isWordBase()) {
            baseCheck.setVisibility(View.GONE);
        }

        if (ClientState.isDirty() && !ClientState.isReady()) {
            channelCheck.setOnCheckedChangeListener(new ChannelCheckListener(this));
        } else {
            channelCheck.setVisibility(View.GONE);
        }

        if (ClientState.isMorphBase() && !ClientState.isSoundBase()) {
            extraCheck.setOnCheckedChangeListener(new ExtraCheckListener(this));
        } else {
            extraCheck.setVisibility(View.GONE);
        }

        loadButton.setOnClickListener(new LoadBaseActionListener(this));
        backButton.setOnClickListener(new BackButtonClickListener(this));
        storageButton.setOnClickListener(new StorageCheckClickListener(this));

        panelButton.setOnClickListener(new ShowPanelClickListener(this));
        reloadButton.setOnClickListener(new ReloadClickListener(this));

        // The activity opens on the select panel, step 1.
    }

    /**
     * Creates dialogs by id: 0 confirms a download, or reports no network; 2 shows errorText; 3
     * reports that the folder could not be created; 4 shows the copy instructions. Any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        inflater = LayoutInflater.from(this);
        String connected;
        switch (id) {
        case 0:
            dialogView = inflater.inflate(R.layout.load_base_dialog, null);
            dialogText = (TextView) dialogView.findViewById(R.id.load_dialog_text);
            // A null active network produces the plain alert with no download button.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                dialog = buildMessageDialog(getString(R.string.load_no_network));
            } else {
                connected = connectionText(this, networkInfo);

                // The connection prefix comes first, then the totals from showConfirm and
                // updateSelection.
                dialogText.setText(connected + getString(R.string.download_totals_fmt, new Object[] { LoadBase.formatSize(totalBytes), LoadBase.formatSize(presentBytes) }));

                this.dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.download_dialog_title).setView(dialogView)
                        .setPositiveButton(R.string.load_btn_ok, new BeginDownloadListener(this)).setNegativeButton(R.string.load_btn_cancel, new DismissDialogListener(this)).create();
                dialog = this.dialog;
            }
            break;

        case 2:
            dialog = buildMessageDialog(errorText);
            break;

        case 3:
            dialogView = inflater.inflate(R.layout.load_base_dialog, null);
            dialogText = (TextView) dialogView.findViewById(R.id.load_dialog_text);

            dialogText.setText(R.string.load_cannot_create_dir);

            this.dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.load_dialog_title).setView(dialogView)
                    .setPositiveButton(R.string.load_btn_ok, new ExitDialogListener(this)).create();
            dialog = this.dialog;
            break;

        case 4:
            dialogView = inflater.inflate(R.layout.load_base_dialog, null);
            dialogText = (TextView) dialogView.findViewById(R.id.load_dialog_text);

            dialogText.setText(detailText);

            this.dialog = new AlertDialog.Builder(this).setTitle(R.string.load_dialog_title).setView(dialogView).setPositiveButton(R.string.load_btn_ok, new CopyFilesOkListener(this)).create();
            dialog = this.dialog;
            break;

        default:
            break;
        }
        return dialog;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by step and then consumed; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (step) {
            case 1:
                // Back on the first screen leaves for the downloads screen and closes this
                // activity.
                openDownloads();
                break;
            case 2:
                finish();
                step = 1;
                break;
            case 3:
                statusText.setText(introText);
                step = 2;
                break;
            case 4:
                showStorageError();
                break;
            case 5:
                confirmPanel.setVisibility(View.GONE);
                selectPanel.setVisibility(View.VISIBLE);
                step = 1;
                break;
            case 6:
                // Stops a running download; streaming may be null if no download was set up.
                if (streaming != null) {
                    streaming.stop();
                }
                step = 1;
                break;
            default:
                // Unknown step values still consume the back key.
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Stops any download whenever the activity stops being visible, so a download does not keep
     * running after the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (streaming != null)
            streaming.stop();
    }

    /**
     * The files are in place on the chosen storage: the start check opens them from there.
     */
    final void startLoading() {
        // The same storage value is recorded for both the base and the morph storage.
        ClientState.setStorageBase(storage);
        ClientState.setStorageMorph(storage);
        streaming = null;
        Intent intent = new Intent(this, MainTabActivity.class);
        // The new-task and clear-top flags make the main tab screen the top of the task before
        // this activity finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves the progress view for the confirm panel.
     */
    final void dismissProgress() {
        progressPanel.setVisibility(View.GONE);
        confirmPanel.setVisibility(View.VISIBLE);
        step = 5;
    }

    /**
     * Shows the screen from DownloadUtils.createIntent and closes this activity.
     */
    public final void openDownloads() {
        startActivity(DownloadUtils.createIntent(this));
        finish();
    }

}
