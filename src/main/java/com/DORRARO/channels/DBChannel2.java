/*
 * Holds one channel record as public fields, each given a JSON key through Gson's SerializedName,
 * with accessors for id, channel name, friend and creation time.
 */
package com.DORRARO.channels;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.permissions.AccessCategory;

import java.util.Date;

public class DBChannel2 {

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getChannel() {
		return Channel;
	}

	public Date getCreatedAt() {
		return Created_at;
	}

	public void setCreatedAt(Date createdAt) {
		Created_at = createdAt;
	}

	public String getFriend() {
		return Friend;
	}

	@SerializedName("id__local")
	public int id;

	@SerializedName("cat")
	public AccessCategory accessCategory;

	@SerializedName("pfx")
	public String PREFIX;

	@SerializedName("channel_name")
	public String Channel;

	@SerializedName("friend")
	public String Friend;

	@SerializedName("status")
	public STATUS Status;

	@SerializedName("pub")
	public Boolean Publish;

	@SerializedName("sub")
	public Boolean Subscribe;

	@SerializedName("created_at__local")
	private Date Created_at = new Date(System.currentTimeMillis());

}
