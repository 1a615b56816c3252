// Stand-in for LitePal's model base class (org.litepal.crud): a model extending it is saved,
// updated and deleted as one row of its class's table (see Mapper for the column rules).
package org.litepal.crud;

public class LitePalSupport {

    /** Row id once saved or loaded; 0 while the object has no row. */
    long baseObjId;

    /**
     * Inserts the object as a new row and sets its id; an object that already has a row is
     * updated instead.
     */
    public boolean save() {
        return Mapper.save(this);
    }

    /**
     * Updates every row matching conditions (conditions[0] the WHERE clause, the rest its values)
     * with this object's fields, or saves it when no row matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        return Mapper.saveOrUpdate(this, conditions);
    }

    /**
     * Deletes this object's row by id; returns the number of rows deleted.
     */
    public int delete() {
        return Mapper.delete(this);
    }
}
