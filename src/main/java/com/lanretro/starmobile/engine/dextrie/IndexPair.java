package com.lanretro.starmobile.engine.dextrie;

/**
 * Indices stored as a trie value. Either index is optional.
 */
public final class IndexPair {

    /**
     * Index that is set when a string ends exactly at this entry.
     */
    private Integer exitIndex = null;
    /**
     * Index that is set when a string passes through this entry.
     */
    private Integer enterIndex = null;

    /**
     * Get exitIndex.
     *
     * @return exitIndex
     */
    public Integer getExitIndex() {
        return exitIndex;
    }

    /**
     * Set exitIndex.
     *
     * @param newExitIndex new exit index
     */
    public void setExitIndex(Integer newExitIndex) {
        // Read by TrieMatchVisitor only when a string ends with this node's label fully matched;
        // null means unset.
        this.exitIndex = newExitIndex;
    }

    /**
     * Get enterIndex.
     *
     * @return enterIndex
     */
    public Integer getEnterIndex() {
        return enterIndex;
    }

    /**
     * Set enterIndex.
     *
     * @param newEnterIndex the new enter index
     */
    public void setEnterIndex(Integer newEnterIndex) {
        // Read by TrieMatchVisitor on every byte that completes this node's label, whether or not
        // the string ends there; null means unset.
        this.enterIndex = newEnterIndex;
    }

}
