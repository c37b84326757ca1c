/*
 * Holds one file's target and partial paths, its size and downloaded count. writeToParcel writes
 * the fields in a fixed order, and CREATOR reads them back in that same order.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a download: where it goes, its partial file, its size and the bytes already there.
 * Parcelable, since the list travels to BaseLoaderService in an intent.
 */
public class DownloadData implements Parcelable
{

    public String name;
    public String title;
    public String path;
    public String tmpPath;
    public long size;
    public long downloaded;
    public BaseManager.BaseType baseType;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel)
        {
            DownloadData data = new DownloadData();
            data.name = parcel.readString();
            data.title = parcel.readString();
            data.path = parcel.readString();
            data.tmpPath = parcel.readString();
            data.size = parcel.readLong();
            data.downloaded = parcel.readLong();
            // The base type travels as its ordinal, so both ends need the same order of BaseType
            // constants; the value read back indexes values() directly.
            data.baseType = BaseManager.BaseType.values()[parcel.readInt()];
            return data;
        }

        public Object[] newArray(int size)
        {
            return new DownloadData[size];
        }
    };

    public DownloadData()
    {
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // This order must match createFromParcel exactly; swapping title and path here would give
        // each the other's value after the trip.
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(path);
        parcel.writeString(tmpPath);
        parcel.writeLong(size);
        parcel.writeLong(downloaded);
        // A null baseType throws a NullPointerException here, since ordinal() is called on it.
        parcel.writeInt(baseType.ordinal());
    }
}
