package com.lanretro.starmobile.engine.dextrie;

import com.lanretro.starmobile.engine.support.ByteArrayComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A class for building tries. This is mutable and not thread safe.
 */
public final class TrieBuilder {
    /**
     * Internal map of entries.
     */
    private SortedMap entries;

    /**
     * Default constructor of trie builder.
     */
    public TrieBuilder() {
        // Keys that the comparator calls equal share one entry. Key arrays are kept by reference
        // and may become node labels, so they must not change after put.
        this.entries = new TreeMap(new ByteArrayComparator());
    }

    /**
     * Recursively builds up a trie node for listEntries between startIndex
     * and endIndex (end non included), extending the path beyond pathLength as long as
     * all of the listEntries between those two indices share it. This compresses the path.
     *
     * @param listEntries sorted entries
     * @param startIndex index of fist entry within range
     * @param endIndex index of first entry out of range
     * @param pathLength the length of the path already covered by the parent nodes
     * @return constructed trie node for the sub range of entries
     */
    private TrieNode buildNode(List listEntries, int startIndex, int endIndex, int pathLength) {
        // Figure out what the total length of the label must be (for compression)
        int newPathLength = pathLength + 1; // length of at least one byte

        // Extends the label while every entry in range has the same byte at newPathLength. Only
        // the first entry's length is checked, so the sort must place a key before any longer key
        // it prefixes. For "abc" and "abd" at pathLength 0 this stops at 2, giving label "ab".
        while (true) {
            boolean shouldContinue;
            if (((byte[]) ((Map.Entry) listEntries.get(startIndex)).getKey()).length == newPathLength) {
                shouldContinue = false;
            } else {
                byte ch = ((byte[]) ((Map.Entry) listEntries.get(startIndex)).getKey())[newPathLength];
                int i = startIndex + 1;

                shouldContinue = true; // assume yes
                for (; i < endIndex; i++) {
                    if (((byte[]) ((Map.Entry) listEntries.get(i)).getKey())[newPathLength] != ch) {
                        shouldContinue = false;
                        break;
                    }
                }
            }
            if (!shouldContinue) {
                break;
            }
            newPathLength++;
        }

        Map.Entry firstEntry = (Map.Entry) listEntries.get(startIndex);

        byte[] firstKey = (byte[]) firstEntry.getKey();
        byte[] label;

        // At the top level, a whole key is used directly as the label, sharing the caller's array.
        if (pathLength == 0 && newPathLength == firstKey.length) {
            label = firstKey; // reuse an instance for the label
        } else {
            label = new byte[newPathLength - pathLength];
            System.arraycopy(firstKey, pathLength, label, 0, label.length);
        }
        Object value = null;
        int firstChildIndex = startIndex;

        // An entry that ends exactly here becomes this node's value and is left out of the
        // children. Given the sort, it can only be the first entry.
        if (firstKey.length == newPathLength) {
            value = firstEntry.getValue();
            firstChildIndex++;
        }

        // Now subdivide the range and insert children
        List childList = buildChildren(listEntries, firstChildIndex, endIndex, newPathLength);

        return new TrieNode(value, label, (TrieNode[]) childList.toArray(new TrieNode[childList.size()]));
    }

    /**
     * List of children of the entries.
     *
     * @param listEntries sorted entries
     * @param startIndex index of fist entry within range
     * @param endIndex index of first entry out of range
     * @param pathLength the length of the path already covered by the parent nodes
     * @return list of children nodes
     */
    private List buildChildren(List listEntries, int startIndex, int endIndex, int pathLength) {
        // Groups consecutive entries by their byte at pathLength, one child per group, keeping
        // entry order. For example, "ab", "ac" and "b" at 0 give two children.
        List childList = new ArrayList();
        if (startIndex < endIndex) {
            byte prevByte = ((byte[]) ((Map.Entry) listEntries.get(startIndex)).getKey())[pathLength];
            int i = startIndex + 1;
            for (; i < endIndex; i++) {
                byte curByte = ((byte[]) ((Map.Entry) listEntries.get(i)).getKey())[pathLength];
                if (curByte != prevByte) {
                    childList.add(buildNode(listEntries, startIndex, i, pathLength));
                    prevByte = curByte;
                    startIndex = i;
                }
            }
            childList.add(buildNode(listEntries, startIndex, endIndex, pathLength));
        }
        return childList;
    }

    /**
     * Takes the map of entries and builds up (compresses) a trie from it.
     *
     * @return TrieWalkerFactory made from the entries in this builder
     */
    public TrieWalkerFactory build() {
        List allEntries = new ArrayList(this.entries.entrySet());

        Object rootValue = null;
        int firstIndex = 0;
        // Only the empty key can end at the root, and sorting puts it first.
        if (!allEntries.isEmpty() && ((byte[]) ((Map.Entry) allEntries.get(0)).getKey()).length == 0) {
            rootValue = ((Map.Entry) allEntries.get(0)).getValue();
            firstIndex++;
        }

        List childList = buildChildren(allEntries, firstIndex, allEntries.size(), 0);

        TrieNode root;
        // With no root value and one child, that child becomes the root and the walker starts at
        // pos 0 in its label. An empty builder gives a root with an empty label and no children.
        if (rootValue == null && childList.size() == 1) {
            root = (TrieNode) childList.get(0);
        } else {
            root = new TrieNode(rootValue, new byte[0],
                (TrieNode[]) childList.toArray(new TrieNode[childList.size()]));
        }
        return new TrieWalkerFactory(root);
    }

    /**
     * Gets an entry from the trie builder based on the input byte array.
     *
     * @param key key that acts as index to the map of entries
     * @return the value stored under the key, or null if none
     */
    public Object get(byte[] key) {
        return this.entries.get(key);
    }

    /**
     * Put a byte array to the map of the entries. The input value relates to the key given.
     *
     * @param key key to use to store this value
     * @param value value to store
     */
    public void put(byte[] key, Object value) {
        // Replaces any value already stored under an equal key.
        this.entries.put(key, value);
    }
}
