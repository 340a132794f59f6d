/*
 * Declares Room access to the Nodes table: insert returning the row id, delete, batch update,
 * wipe, lookup by id and lookup by handler column value.
 */
package com.DORRARO.nodes;

@androidx.room.Dao
public interface NodeDao {
  @androidx.room.Insert
  public long insert(DBNode node);
  @androidx.room.Delete
  public void delete(DBNode node);
  @androidx.room.Update
  public void update(DBNode... accessNode);
  @androidx.room.Query("DELETE  FROM Nodes")
  public void removeAll();
	@androidx.room.Query("SELECT * FROM Nodes WHERE id =? ")
	public DBNode findById(int id);
	@androidx.room.Query("SELECT * FROM Nodes WHERE handler = :handler")
	public java.util.List<DBNode> findByHandler(String handler);
}
