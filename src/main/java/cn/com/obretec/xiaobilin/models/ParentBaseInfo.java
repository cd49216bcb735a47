/*
 * Holds a parent's id, name, phone and sex, and is Parcelable so it can travel in Intents and
 * Bundles. writeToParcel and CREATOR.createFromParcel must handle the four strings in the same
 * order; changing one without the other shifts values into the wrong fields.
 */
package cn.com.obretec.xiaobilin.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentBaseInfo implements Parcelable {
    private String parentId;
    private String parentName;
    private String phone;
    private String sex;

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Required by the Parcelable contract; it rebuilds an instance by reading strings in the exact
     * order writeToParcel wrote them: id, name, phone, sex.
     */
    public static final Creator<ParentBaseInfo> CREATOR = new Creator<ParentBaseInfo>() {
        @Override
        public ParentBaseInfo createFromParcel(Parcel in) {
            ParentBaseInfo info = new ParentBaseInfo();
            info.parentId = in.readString();
            info.parentName = in.readString();
            info.phone = in.readString();
            info.sex = in.readString();
            return info;
        }

        @Override
        public ParentBaseInfo[] newArray(int size) {
            return new ParentBaseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentId);
        dest.writeString(parentName);
        dest.writeString(phone);
        dest.writeString(sex);
    }
}
