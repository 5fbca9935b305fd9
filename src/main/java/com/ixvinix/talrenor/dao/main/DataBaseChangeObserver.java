package com.ixvinix.talrenor.dao.main;

/**
 * observe the change of database
 */
public interface DataBaseChangeObserver {

    /**
     * called when data in the db table has changed.
     * 
     * @param name
     *            The name of the table that has change
     */
    public void onChange(String name);
    
}
