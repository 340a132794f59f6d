/*
 * Describes one device activity record whose fields carry Gson key names through SerializedName
 * and are also stored as table columns by LastActivityDaoImpl. The Extra string holds nested JSON
 * that parseExtra turns into a DeviceInfo only when asked.
 */
package com.DORRARO.lastactivity;

import com.SERVER.wwwniomatic.serverobjects.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LastActivity {

    @SerializedName("created_at") public String CreatedAt;
    @SerializedName("update_at") public long UpdateAt;

    @SerializedName("id") public int id;
    @SerializedName("device_name") public String DeviceName;
    @SerializedName("description") public String Description;
    @SerializedName("extra") public String Extra;
    @SerializedName("status") public String Status;
    @SerializedName("ip") public String IP;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName(){
        return DeviceName;
    }

    public String getDescription(){
        return this.Description;
    }

    public long getUpdateAt() {
        return UpdateAt;
    }

    public void setUpdateAt(long updateAt) {
        UpdateAt = updateAt;
    }

    /**
     * Any exception thrown while parsing is printed and swallowed, so callers receive null for
     * malformed Extra text instead of an exception.
     */
    public DeviceInfo parseExtra(){
        Gson gson = new Gson();
        try {
            return gson.fromJson(this.Extra,DeviceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
