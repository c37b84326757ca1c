package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.BaseManager;

/**
 * A copy of a base's descriptive fields plus the per-copy selection flag and the bytes already on
 * each storage. tmpName is copied as well, and selected begins false.
 */
final class BaseCopy
        extends BaseManager.Base {

    final DownloadSelectedActivity activity;
    public long externalBytes;
    public long internalBytes;
    public boolean selected;

    public BaseCopy(DownloadSelectedActivity activity, BaseManager.Base base) {
        super();
        this.activity = activity;
        selected = false;
        super.name = base.name;
        super.title = base.title;
        super.size = base.size;
        super.description = base.description;
        super.extType = base.extType;
        super.baseType = base.baseType;
        super.tmpName = base.tmpName;
        super.language = base.language;
    }
}
