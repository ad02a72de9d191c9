/*
 * Describes one remote file or folder and lets it pass between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order,
 * because a Parcel is read back sequentially; adding a field means changing both.
 */
package com.jalnorio.fzxxnew.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NetFileItem implements Parcelable {
    public boolean isDir;
    public String path;     // 路径
    public String rev;      // 版本
    public long modify; // 最后更新时间
    public long size;       // 大小

    public boolean deleted; // 是否已被删除
    public boolean select;  // 是否选中
    public int index;       // 序数

    /**
     * index starts at -1 and the other fields keep Java defaults.
     */
    public NetFileItem() {
        index = -1;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModify(long modify) {
        this.modify = modify;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "NetFileItem [isDir=" + isDir + ", path=" + path + ""
                + rev + ", modify=" + modify + ", size="
                + size + ", deleted=" + deleted + ", select=" + select
                + ", index=" + index + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
        out.writeString(rev);
        out.writeLong(modify);
        out.writeLong(size);
        out.writeInt(index);
        // Booleans travel as ints, 1 for true and 0 for false, and are read back by comparing with
        // 1.
        out.writeInt(isDir ? 1 : 0);
        out.writeInt(deleted ? 1 : 0);
        out.writeInt(select ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public NetFileItem createFromParcel(Parcel in) {
            NetFileItem item = new NetFileItem();
            item.path = in.readString();
            item.rev = in.readString();
            item.modify = in.readLong();
            item.size = in.readLong();
            item.index = in.readInt();
            item.isDir = in.readInt() == 1;
            item.deleted = in.readInt() == 1;
            item.select = in.readInt() == 1;
            return item;
        }

        @Override
        public NetFileItem[] newArray(int size) {
            return new NetFileItem[size];
        }
    };
}
