/*
 * Finds the dictionary base files on the chosen storage and opens the slovoed engines on them,
 * keeping the opened set as one Bundle. initialize sets the ClientState flags (morphology enabled,
 * word base present, sound base present) from file checks. open runs initialize, registers
 * components 0 and 1, checks the card, then opens the word decoder, the optional named bundle, the
 * morphology and the this-day, search and image engines; it keeps the Bundle only if nothing
 * failed. getBundle opens lazily and marks the loader busy while it does. The static basePath is
 * shared by all instances and rewritten by every check, so a check changes the path that later
 * opens use.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.os.Environment;

import com.slovoed.engine.IProtectedResource;
import com.slovoed.engine.sldBundle;
import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldTranslatorListener;

import java.io.File;
import java.util.HashMap;

/**
 * Opens the dictionary engines and builds the Bundle.
 */
public class EngineLoader {
    /**
     * Static and reassigned by loadWordBase and loadMorphology; the morphology gets its own path,
     * the other engines the word base path.
     */
    private static String basePath;
    /**
     * Resource name of the extra sldBundle. An empty string means it is not opened.
     */
    private String bundleName;
    /**
     * The open engine set, which stays null until an open succeeds. A failed card check keeps the
     * previous set, while any later failure leaves it null.
     */
    private Bundle currentBundle;
    public Context context;
    private ManagerDictId dictionaries;
    /**
     * Result of the last open, where true means failure.
     */
    private boolean hasError;
    /**
     * Word base ids that allFilesExist checks as files. They are read once in the constructor, so
     * later changes to the active ids are not seen.
     */
    private String[] activeIds;
    private String location;
    private sldTranslatorListener[] translators;
    /**
     * Components by number: 0 is the main sldDecoder and 1 is the sldBundle. Each open refills the
     * map.
     */
    private HashMap components = new HashMap(2);
    /**
     * The two morphology file names from resources. An empty name is skipped by the file check,
     * and when both are empty, morphology is disabled.
     */
    private String[] morphologyFileNames = new String[2];
    /**
     * True only while getBundle is inside open.
     */
    private boolean busy;

    public EngineLoader(Context context, sldTranslatorListener[] translators, ManagerDictId dict) {
        this.context = context;
        dictionaries = dict;
        // setTranslators reads strings from context, so context must be assigned first.
        setTranslators(translators);
        activeIds = this.dictionaries.getActiveIds();
        morphologyFileNames[0] = this.context.getString(R.string.path_verbs);
        morphologyFileNames[1] = this.context.getString(R.string.path_endings);
    }

    /**
     * 1 is the card folder and 2 the app files folder. Any other type gives null, which makes
     * later paths start with "null/".
     */
    public static String getStoragePath(Context context, int type) {
        String value;
        switch (type) {
            case 1:
                value = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.com_slovoed_folder);
                break;
            case 2:
                value = context.getFilesDir().getAbsolutePath();
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Empty names are skipped and ".prc" is appended to the rest; an empty list counts as present.
     */
    private static boolean allFilesExist(String[] fileNames) {
        for (String fName : fileNames) {
            // Example: with basePath "/data/files" and the name "abc", this checks
            // "/data/files/abc.prc".
            File f = new File(basePath + "/" + fName + ".prc");
            if (!(fName.compareTo("") == 0 || f.exists())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also sets basePath, which later opens rely on.
     */
    private boolean loadWordBase() {
        basePath = getStoragePath(context.getApplicationContext(), ClientState.getStorageBase());
        // The result is stored in ClientState, so StartupCheckTask can read it through isWordBase
        // after initialize.
        ClientState.setWordBase(allFilesExist(activeIds));
        return ClientState.isWordBase();
    }

    private void loadMorphology() {
        // With morphology disabled, basePath keeps the word base path and the sound flag keeps its
        // old value.
        if (ClientState.isMorphBase()) {
            basePath = getStoragePath(context.getApplicationContext(), ClientState.getStorageMorph());
            // The presence of both morphology files sets the sound flag; open then picks the
            // Morphology constructor by it.
            ClientState.setSoundBase(allFilesExist(morphologyFileNames));
        }
    }

    public final IProtectedResource getComponent(int i) {
        // Returns null for any number never put into the map, which covers every number before the
        // first open.
        return (IProtectedResource) this.components.get(Integer.valueOf(i));
    }

    public final void initialize() {
        ClientState.clearDirty();
        // Morphology stays enabled unless both morphology file names are empty.
        if (morphologyFileNames[0].compareTo("") == 0 && morphologyFileNames[1].compareTo("") == 0) {
            ClientState.setMorphBase(false);
        } else {
            ClientState.setMorphBase(true);
        }
        // The word base check runs first. loadMorphology then overwrites basePath, so after
        // initialize it may point at morphology storage.
        loadWordBase();
        loadMorphology();
    }

    public final void setTranslators(sldTranslatorListener[] translators) {
        this.translators = translators;
        String cacheText = this.context.getString(R.string.cache_txt);
        String cacheWeb = this.context.getString(R.string.cache_web);
        // Only Translation listeners receive the cache names; the others are stored unchanged.
        for (sldTranslatorListener translator : translators) {
            if (translator instanceof Translation) {
                ((Translation) translator).setCacheNames(cacheText, cacheWeb);
            }
        }
    }

    /**
     * Returns true on error. Components 0 and 1 are registered before anything is opened.
     */
    public final boolean open() {
        boolean result = false;
        // initialize runs again here, so the flags reflect the files as they are now, even if they
        // changed since startup.
        initialize();
        sldDecoder mainDecoder = new sldDecoder();
        sldBundle baseBundle = new sldBundle();
        // The components are replaced even when the card check then fails. In that case
        // getComponent returns the new objects, which have not been opened.
        this.components.clear();
        this.components.put(Integer.valueOf(0), mainDecoder);
        this.components.put(Integer.valueOf(1), baseBundle);
        ClientState.setStateTwo();
        this.location = this.context.getString(R.string.prc_location);
        this.bundleName = this.context.getString(R.string.name_bundle);
        this.hasError = false;
        // external storage is selected but not available
        if (ClientState.getStorageBase() == 1) {
            String cardState = Environment.getExternalStorageState();
            if (!(cardState.equals(Environment.MEDIA_MOUNTED) || cardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
                this.hasError = true;
                result = true;
            }
        }
        // The card check failed; returns before the current bundle is closed or replaced.
        if (result) {
            return this.hasError;
        }
        boolean decoderOpened;
        // The old bundle is closed before any new engine opens, so the two sets never overlap.
        if (this.currentBundle != null) {
            this.currentBundle.close();
            this.currentBundle = null;
        }
        Morphology morphology = null;
        ThisDayEngine todayEngine = null;
        NativeSearch searchEngine = null;
        ImageBase imgBase = null;
        decoderOpened = false;
        try {
            // loadWordBase sets basePath back to word base storage, undoing the morphology path
            // left behind by initialize.
            if (loadWordBase()) {
                if (this.location.startsWith("file://")) {
                    mainDecoder.open(basePath, this.dictionaries.findActiveId(ManagerDictId.TypeBase.WORD_BASE), this.translators, new sldPRCFile());
                } else {
                    mainDecoder.open(basePath, this.dictionaries.findActiveId(ManagerDictId.TypeBase.WORD_BASE), this.translators, new sldPRCJar(this.context));
                }
                decoderOpened = true;
            }
            if (!decoderOpened) {
                this.hasError = true;
            } else {
                // An empty bundleName skips the extra bundle, and this still counts as success.
                if (this.bundleName.compareTo("") != 0) {
                    baseBundle.open("", this.bundleName, this.translators, new sldPRCBundle(this.context));
                }
                // When morphology is enabled, this moves basePath to morphology storage. Only the
                // morphology is built with that path; the other engines open the word base folder.
                String wordBasePath = basePath;
                loadMorphology();
                if (ClientState.isMorphBase()) {
                    if (ClientState.isSoundBase()) {
                        morphology = new Morphology(this.context, basePath, this.translators);
                    } else {
                        morphology = new Morphology(basePath);
                    }
                }
                todayEngine = new ThisDayEngine(this.context, wordBasePath, this.location, this.dictionaries.getActiveIdsFor(ManagerDictId.TypeBase.THISDAY_BASE));
                searchEngine = new NativeSearch(this.context, wordBasePath, this.location, this.dictionaries.getActiveIdsFor(ManagerDictId.TypeBase.SEARCH_BASE));
                imgBase = new ImageBase(this.context, wordBasePath, this.location, this.dictionaries.findActiveId(ManagerDictId.TypeBase.IMAGE_BASE));
            }
        } catch (sldExceptionResource me) {
            me.printStackTrace();
            this.hasError = true;
        } catch (sldExceptionStr msg) {
            this.hasError = true;
            msg.printStackTrace();
        } catch (Exception e) {
            this.hasError = true;
            e.printStackTrace();
        }
        // currentBundle is set only when every step succeeded; after a failure what was opened is
        // closed again.
        if (!this.hasError) {
            this.currentBundle = new Bundle(mainDecoder, baseBundle, morphology, todayEngine, searchEngine, imgBase);
        } else if (decoderOpened) {
            // Engines that were not reached before the failure are still null here.
            new Bundle(mainDecoder, baseBundle, morphology, todayEngine, searchEngine, imgBase).close();
        }
        return this.hasError;
    }

    /**
     * Opens the engines with the current translators when none are open yet; null when that fails.
     */
    public final Bundle getBundle() {
        // A failed open leaves currentBundle null, so the next call tries to open again.
        if (this.currentBundle == null) {
            this.busy = true;
            open();
            this.busy = false;
        }
        return this.currentBundle;
    }

    /**
     * True while getBundle is opening; calling open directly does not set it.
     */
    public final boolean isBusy() {
        return this.busy;
    }
}
