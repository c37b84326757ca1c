/*
 * Lets the user pick which dictionary data to download and where to store it, then starts the
 * download. On create and on each resume, loadItems builds or re-measures one BaseCopy per named
 * base, and the view state is refreshed from the current selection. The item list, the chosen
 * Storage and the shared ByteCounters tie the steps together: updateTotals sums the selected
 * items, the storage radios are enabled only when free space covers the bytes still missing, and
 * the download button and the "other options" link follow from that. startDownload saves each
 * chosen item's location code and hands the selected names to DownloadProgressActivity.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.BaseManager;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadSelectedActivity extends Activity implements View.OnClickListener {
    private Button cancelButton;
    private Button downloadButton;
    private TextView totalsText;
    private CheckBox baseCheckBox;
    private RadioButton externalRadio;
    private RadioButton internalRadio;
    private CheckBox firstSoundCheckBox;
    private CheckBox secondSoundCheckBox;
    private CheckBox[] soundCheckBoxes;
    private BaseManager baseManager;
    /**
     * One BaseCopy per named base. It is built once and then only re-measured by later loadItems
     * calls.
     */
    List items;
    /**
     * Decides which measured size, internal or external, counts as already installed in sumSizes.
     */
    Storage storageToUse = Storage.EXTERNAL;
    /**
     * Shared byte sums: totalBytes is the full size of the selected items and installedBytes is
     * how much of them is already on the chosen storage.
     */
    ByteCounters totals;

    private void loadItems() {
        List bases = this.baseManager.getBases();
        // When the list already exists it is re-measured in place rather than rebuilt, so each
        // item keeps its selected flag across resumes.
        if (this.items != null && !this.items.isEmpty()) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                BaseCopy item = (BaseCopy) iterator.next();
                this.measureItem(item);
            }
        } else {
            this.items = new ArrayList(bases.size());
            Iterator iterator = bases.iterator();

            while (iterator.hasNext()) {
                BaseManager.Base base = (BaseManager.Base) iterator.next();
                // Bases with an empty name get no item, so they never show up and are never
                // selected.
                if (!base.isNameEmpty()) {
                    BaseCopy item = new BaseCopy(this, base);
                    this.measureItem(item);
                    this.items.add(item);
                }
            }
        }

    }

    /**
     * Enables a storage radio only if its free space is strictly greater than the bytes still to
     * fetch. For example, a 300 MB total with 100 MB installed needs more than 200 MB free.
     */
    private void updateStorageRadio(Storage storage) {
        boolean enough = storage.getFreeSpace() > this.totals.totalBytes - this.totals.installedBytes;
        RadioButton radio = storage.getRadio(this);
        radio.setEnabled(enough);
        if (!enough) {
            // The toast is shown only when the option being disabled was the user's current
            // choice. Unchecking it afterwards lets updateControls fall back to the other radio.
            if (radio.isChecked()) {
                Utils.showToast(this, this.getString(R.string.not_enough_space));
            }

            radio.setChecked(false);
        }

    }

    /**
     * internalBytes is what exists under location code 2 (INTERNAL) and externalBytes under code 1
     * (EXTERNAL). A partial download file is preferred, and a size of 0 falls back to the finished
     * file.
     */
    private void measureItem(BaseCopy item) {
        item.internalBytes = DownloadUtils.getFileSize(item.getTmpFilePath(this, 2));
        if (item.internalBytes == 0L) {
            item.internalBytes = DownloadUtils.getFileSize(item.getFilePath(this, 2));
        }

        item.externalBytes = DownloadUtils.getFileSize(item.getTmpFilePath(this, 1));
        if (item.externalBytes == 0L) {
            item.externalBytes = DownloadUtils.getFileSize(item.getFilePath(this, 1));
        }

    }

    /**
     * Writes the total and installed sizes into the totals text, formatted by LoadBase.formatSize.
     */
    private void showTotals(ByteCounters sums) {
        this.totalsText.setText(this.getString(R.string.download_totals_fmt, new Object[]{
                LoadBase.formatSize(sums.totalBytes),
                LoadBase.formatSize(sums.installedBytes)
        }));
    }

    /**
     * Adds each item's full size, plus the bytes it already has on the storage in storageToUse.
     * For example, sizes 50 and 30 with external bytes 10 and 0 under EXTERNAL give total 80 and
     * installed 10.
     */
    private void sumSizes(List selected, ByteCounters sums) {
        Iterator iterator = selected.iterator();

        while (iterator.hasNext()) {
            BaseCopy item = (BaseCopy) iterator.next();
            sums.totalBytes += item.size;
            switch (this.storageToUse) {
                case INTERNAL:
                    sums.installedBytes += item.internalBytes;
                    break;
                case EXTERNAL:
                    sums.installedBytes += item.externalBytes;
            }
        }

    }

    /**
     * True when every item of the given type exists on some storage.
     */
    private boolean allReady(BaseManager.BaseType type) {
        Iterator iterator = this.items.iterator();

        boolean ready;
        BaseCopy item;
        // The non-short-circuit & calls existsOnAnyStorage() on every item of the type. With no
        // items of that type the result is true.
        for (ready = true; iterator.hasNext(); ready = item.baseType == type ? item.existsOnAnyStorage(this) & ready : ready) {
            item = (BaseCopy) iterator.next();
        }

        return ready;
    }

    /**
     * Returns the items of one type in list order. The sound checkboxes are matched to sound items
     * by this order.
     */
    private List itemsOfType(BaseManager.BaseType type) {
        ArrayList result = new ArrayList();
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            BaseCopy item = (BaseCopy) iterator.next();
            if (item.baseType == type) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Runs after a selection changes: it recomputes the sums, redraws the totals and updates the
     * link state.
     */
    static void onSelectionChanged(DownloadSelectedActivity activity) {
        activity.updateTotals();
        activity.showTotals(activity.totals);
        activity.updateLinkText();
    }

    /**
     * Core data is complete only when every words item and every morphology item is present.
     */
    final boolean allDataReady() {
        return this.allReady(BaseManager.BaseType.WORDS) && this.allReady(BaseManager.BaseType.MORPHO);
    }

    /**
     * The sums are reset before summing, so repeated calls never add up. The download button is
     * enabled only when the selection has a nonzero total.
     */
    final void updateTotals() {
        ArrayList selected = new ArrayList(5);
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            BaseCopy item = (BaseCopy) iterator.next();
            if (item.selected) {
                selected.add(item);
            }
        }

        this.totals.totalBytes = 0L;
        this.totals.installedBytes = 0L;
        this.sumSizes(selected, this.totals);
        this.downloadButton.setEnabled(this.totals.totalBytes > 0L);
    }

    /**
     * The location code is 1 for external storage and 2 for internal.
     */
    static void startDownload(DownloadSelectedActivity activity) {
        int locationCode = activity.storageToUse.getLocationCode();
        // ClientState gets the base and morphology storage location only while core data is still
        // incomplete.
        if (!activity.allDataReady()) {
            ClientState.setStorageMorph(locationCode);
            ClientState.setStorageBase(locationCode);
        }

        ArrayList<String> ids = new ArrayList<String>(6);
        Iterator iterator = activity.items.iterator();

        while (iterator.hasNext()) {
            BaseCopy item = (BaseCopy) iterator.next();
            // Each selected item's name is stored in the settings with its location code, and one
            // commit is made per item. The same names go to the progress screen as the "ids"
            // extra.
            if (item.selected) {
                ids.add(item.name);
                SharedPreferences.Editor editor = Utils.getSettings(activity).edit();
                editor.putInt(item.name, locationCode);
                editor.commit();
            }
        }

        // The external base directory is created whenever storage is mounted, even when internal
        // storage was chosen.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(EngineLoader.getStoragePath(activity, 1));
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // The true "download" extra is passed along with the ids so that DownloadProgressActivity
        // receives it.
        Intent intent = new Intent(activity, DownloadProgressActivity.class);
        intent.putStringArrayListExtra("ids", ids);
        intent.putExtra("download", true);
        activity.startActivity(intent);
    }

    /**
     * Only sets the flags. The totals and controls update later, through updateControls.
     */
    private void selectAllOfType(BaseManager.BaseType type) {
        Iterator iterator = this.itemsOfType(type).iterator();

        while (iterator.hasNext()) {
            BaseCopy item = (BaseCopy) iterator.next();
            item.selected = true;
        }

    }

    /**
     * Recomputes the control state, then shows the totals that updateTotals has just filled.
     */
    final void refresh() {
        this.updateControls();
        this.showTotals(this.totals);
    }

    /**
     * The order of steps matters. The button is enabled first, then updateTotals may disable it
     * for an empty selection, and then the radios are checked for space. If neither radio is
     * usable the button is disabled, and if nothing is checked, external is preferred over
     * internal.
     */
    private void updateControls() {
        this.downloadButton.setEnabled(true);
        this.updateTotals();
        this.updateStorageRadio(Storage.EXTERNAL);
        this.updateStorageRadio(Storage.INTERNAL);
        boolean anyChecked;
        if (!this.externalRadio.isChecked() && !this.internalRadio.isChecked()) {
            anyChecked = false;
        } else {
            anyChecked = true;
        }

        boolean canDownload;
        if (this.downloadButton.isEnabled()) {
            if (this.externalRadio.isEnabled() || this.internalRadio.isEnabled()) {
                canDownload = true;
            } else {
                canDownload = false;
            }

            this.downloadButton.setEnabled(canDownload);
        }

        if (this.externalRadio.isEnabled() && !anyChecked) {
            this.externalRadio.setChecked(true);
        } else if (this.internalRadio.isEnabled() && !anyChecked) {
            this.internalRadio.setChecked(true);
        }

        this.updateLinkText();
    }

    /**
     * Rebuilds the "other options" link text on each call and attaches a fresh click listener.
     */
    final void updateLinkText() {
        TextView link = (TextView) this.findViewById(R.id.select_other_link);
        link.setOnClickListener(new StartLoadClickListener(this));
        DownloadLinkSpan span = new DownloadLinkSpan(this, "");
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(this.getString(R.string.download_other_options));
        // The span covers the whole text.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boolean enabled = this.downloadButton.isEnabled();
        if (!enabled) {
            // The link is greyed out whenever the download button is disabled.
            text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        link.setEnabled(enabled);
        link.setText(text);
    }

    /**
     * Cancel closes the screen. Download shows a confirmation dialog with the current totals, and
     * its listener is what goes on to start the download.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_cancel_button:
                this.finish();
                break;
            case R.id.select_download_button:
                DownloadUtils.showDownloadDialog(this, new StartDownloadListener(this), this.totals.totalBytes,
                        this.totals.installedBytes);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_selected);
        this.setTitle(R.string.app_name);
        // The result code 2 is preset, so it is what the caller gets unless something later sets
        // another.
        this.setResult(2);
        this.baseManager = BaseManager.getInstance(this);
        this.totals = new ByteCounters();
        // Items are measured before any view is looked up, because measureItem needs only file
        // paths.
        this.loadItems();
        this.baseCheckBox = (CheckBox) this.findViewById(R.id.select_base_checkbox);
        this.firstSoundCheckBox = (CheckBox) this.findViewById(R.id.select_sound1_checkbox);
        this.secondSoundCheckBox = (CheckBox) this.findViewById(R.id.select_sound2_checkbox);
        this.totalsText = (TextView) this.findViewById(R.id.select_totals_text);
        this.externalRadio = (RadioButton) this.findViewById(R.id.storage_external_radio);
        this.internalRadio = (RadioButton) this.findViewById(R.id.storage_internal_radio);
        this.cancelButton = (Button) this.findViewById(R.id.select_cancel_button);
        this.downloadButton = (Button) this.findViewById(R.id.select_download_button);
        this.cancelButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        // Two sound checkboxes exist. They start hidden and are shown only for sounds that are
        // missing.
        this.soundCheckBoxes = new CheckBox[]{this.firstSoundCheckBox, this.secondSoundCheckBox};
        CheckBox[] boxes = this.soundCheckBoxes;
        int count = boxes.length;

        int index;
        for (index = 0; index < count; ++index) {
            CheckBox box = boxes[index];
            box.setOnCheckedChangeListener(new DownloadItemCheckListener(this));
        }

        RadioButton[] radios = new RadioButton[]{this.externalRadio, this.internalRadio};
        count = radios.length;

        for (index = 0; index < count; ++index) {
            RadioButton radio = radios[index];
            radio.setOnCheckedChangeListener(new StorageSelectListener(this));
        }

        // While core data is incomplete, the checkbox shows the combined words and morphology size
        // and all those items are preselected. Otherwise it is hidden.
        if (!this.allDataReady()) {
            long baseSize = this.baseManager.sumSizeByType(BaseManager.BaseType.WORDS) + this.baseManager.sumSizeByType(BaseManager.BaseType.MORPHO);
            this.baseCheckBox.setText(this.getString(R.string.label_bases_fmt, new Object[]{" (" + LoadBase.formatSize(baseSize) + ")"
            }));
            this.selectAllOfType(BaseManager.BaseType.WORDS);
            this.selectAllOfType(BaseManager.BaseType.MORPHO);
        } else {
            this.baseCheckBox.setVisibility(View.GONE);
        }

        List sounds = this.itemsOfType(BaseManager.BaseType.SOUND);
        boxes = this.soundCheckBoxes;
        count = boxes.length;

        for (index = 0; index < count; ++index) {
            CheckBox box = boxes[index];
            box.setVisibility(View.GONE);
        }

        // The sound at position i in the sound list uses the checkbox at the same position. Each
        // missing sound is selected and checked by default.
        for (index = 0; index < sounds.size(); ++index) {
            BaseCopy sound = (BaseCopy) sounds.get(index);
            if (!sound.existsOnAnyStorage(this)) {
                CheckBox box = this.soundCheckBoxes[index];
                // The tag ties the box back to its BaseCopy; the box listener reads it.
                box.setTag(sound);
                box.setVisibility(View.VISIBLE);
                box.setChecked(true);
                sound.selected = true;
                String languageName;
                // The sound's language code sets the checkbox label, and an unmatched code falls
                // back to English.
                switch (Language.fromCode(sound.language)) {
                    case English:
                        languageName = this.getString(R.string.language_english);
                        break;
                    case French:
                        languageName = this.getString(R.string.language_french);
                        break;
                    case German:
                        languageName = this.getString(R.string.language_german);
                        break;
                    case Italian:
                        languageName = this.getString(R.string.language_italian);
                        break;
                    case Russian:
                        languageName = this.getString(R.string.language_russian);
                        break;
                    case Spanish:
                        languageName = this.getString(R.string.language_spanish);
                        break;
                    case Chinese:
                        languageName = this.getString(R.string.language_chinese);
                        break;
                    default:
                        languageName = this.getString(R.string.language_english);
                        break;
                }
                box.setText(this.getString(R.string.sound_checkbox_fmt,
                        new Object[]{languageName, LoadBase.formatSize(sound.size)}));
            }
        }

        // Runs the first full control update once every checkbox and the preselection are in
        // place.
        this.updateControls();
    }

    /**
     * Sizes are measured again and the free and total space is shown for both storages, so files
     * changed while the activity was paused are reflected before refresh.
     */
    protected void onResume() {
        super.onResume();
        this.loadItems();
        this.externalRadio.setText(this.getString(R.string.storage_external_fmt,
                new Object[]{LoadBase.formatSize(Storage.EXTERNAL.getFreeSpace()), LoadBase.formatSize(Storage.EXTERNAL.getTotalSpace())}));
        this.internalRadio.setText(this.getString(R.string.storage_internal_fmt,
                new Object[]{LoadBase.formatSize(Storage.INTERNAL.getFreeSpace()), LoadBase.formatSize(Storage.INTERNAL.getTotalSpace())}));
        this.refresh();
    }

    /**
     * The two places a download can go, each tied to its radio button and its numeric location
     * code.
     */
    public enum Storage {
        INTERNAL,
        EXTERNAL;

        /**
         * Queries StatFs on the data directory for INTERNAL or on the external storage directory
         * for EXTERNAL, and multiplies the block count by the block size. With isTotal it counts
         * all blocks, otherwise only the available ones.
         */
        private long getSpace(boolean isTotal) {
            File file = Environment.getExternalStorageDirectory();
            switch (this) {
                case INTERNAL:
                    file = Environment.getDataDirectory();
                    break;
                case EXTERNAL:
                    file = Environment.getExternalStorageDirectory();
                    break;
                default:
            }

            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            return (isTotal ? stat.getBlockCount() : stat.getAvailableBlocks()) * blockSize;
        }

        public final long getFreeSpace() {
            return this.getSpace(false);
        }

        public final RadioButton getRadio(Activity activity) {
            return (RadioButton) activity.findViewById(this.getRadioId());
        }

        public final long getTotalSpace() {
            return this.getSpace(true);
        }

        /**
         * Maps each constant to its radio view id. -1 is returned only for a constant that neither
         * case matches.
         */
        public final int getRadioId() {
            int id = -1;
            switch (this) {
                case INTERNAL:
                    id = R.id.storage_internal_radio;
                    break;
                case EXTERNAL:
                    id = R.id.storage_external_radio;
                    break;
                default:
            }

            return id;
        }

        /**
         * INTERNAL gives 2 and every other constant gives 1. These are the codes measureItem
         * passes to the path lookups.
         */
        public final int getLocationCode() {
            int code = 1;
            switch (this) {
                case INTERNAL:
                    code = 2;
                default:
            }

            return code;
        }
    }
}
