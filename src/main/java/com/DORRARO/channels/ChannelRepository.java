/*
 * Declares channel storage over DBChannel2: batch insert, update, delete, clearing, and lookups by
 * handler, excluded names, four-part key or friend.
 */
package com.DORRARO.channels;

import java.util.List;

public interface ChannelRepository {

	void insert(DBChannel2... channels);

	void update(DBChannel2... channels);

	void delete(DBChannel2... channels);

	void removeAll();

	List<DBChannel2> findByHandler(String handler);

	List<DBChannel2> findByNameNotIn(String[] names, String handler);


	DBChannel2 findChannel (String handler, String prefix, String friend, String channel);

	List<DBChannel2> findByFriend (String friend);
}
