/*
 * Caches one DownloadData record per named base, holding its final path, its .tmp path and the
 * bytes already on disk. It returns the records whose names are in the requested list.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadDataManager
{

	private List dataCache;
	private Context context;

	public DownloadDataManager(Context context)
	{
		this.context = context;
	}

	public final List getDataFor(List names)
	{
		// An empty cache is rebuilt on every call, so a catalogue with no named bases is scanned
		// again each time.
		if (dataCache == null || dataCache.isEmpty())
		{
			dataCache = new ArrayList(6);
			Iterator iterator = BaseManager.getInstance(context).getBases()
					.iterator();
			do
			{
				if (!iterator.hasNext())
					break;
				BaseManager.Base base = (BaseManager.Base) iterator.next();
				if (!TextUtils.isEmpty(base.name))
				{
					DownloadData data = new DownloadData();
					data.name = base.name;
					data.size = base.size;
					data.baseType = base.baseType;
					data.title = base.title;
					data.path = BaseManager.getBaseFilePath(context, base,
							base.extType);
					data.tmpPath = BaseManager.getBaseFilePath(context, base,
							BaseManager.ExtType.TMP);
					// The .tmp size counts first. When it reads zero, the finished file's size is
					// used instead.
					data.downloaded = DownloadUtils.getFileSize(data.tmpPath);
					if (data.downloaded == 0L)
						data.downloaded = DownloadUtils.getFileSize(data.path);
					dataCache.add(data);
				}
			} while (true);
		}
		List result = new ArrayList(6);
		DownloadData data;
		// The output follows catalogue order, not the order of names, and a repeated name still
		// yields only one record.
		for (Iterator iterator = dataCache.iterator(); iterator.hasNext();)
		{
			data = (DownloadData) iterator.next();
			if (names.contains(data.name))
				result.add(data);
		}
		return result;
	}
}
