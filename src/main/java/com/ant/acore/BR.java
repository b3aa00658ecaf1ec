package com.ant.acore;

/**
 * Ids of the bindable variables of the acore layouts, as the data binding compiler numbers them.
 */
public class BR {
    /**
     * 0 stands for every variable at once. These ids must match InnerBrLookup in the mapper.
     */
    public static final int _all = 0;

    public static final int version = 1;
}
