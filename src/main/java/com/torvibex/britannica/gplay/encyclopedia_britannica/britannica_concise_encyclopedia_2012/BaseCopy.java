package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.BaseManager$Base;

/**
 * A copy of a base's descriptive fields plus per-copy progress marks. tmpName is copied as well,
 * and started begins false.
 */
final class BaseCopy
        extends BaseManager$Base {

    final DownloadSelectedActivity activity;
    public long endBytes;
    public long startBytes;
    public boolean started;

    public BaseCopy(DownloadSelectedActivity activity1, BaseManager$Base base) {
        super();
        activity = activity1;
        started = false;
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
