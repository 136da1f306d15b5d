/*
 * Stores host name rules in a trie walked from the last label to the first, giving either a yes/no
 * match or an int value per name. Input is trimmed, lower-cased and split on dots, so
 * "Mail.Example.COM " and "mail.example.com" take the same path. A name matches when its walk ends
 * on a terminal node or reaches a wildcard node, and a wildcard under "example.com" matches
 * "example.com" itself as well as every name below it.
 */
package com.calvozo.gogonetpas.iprange;

import java.util.HashMap;

/**
 * Trie keyed by domain labels from right to left; a "*" label marks every name below that node.
 * A value rule keeps its value on the node where its name ends (or on its wildcard node).
 */
public class DomainTrie {
    /**
     * Children are keyed by a single label and are created only on insert.
     */
    private HashMap<String, DomainTrie> children = new HashMap<>();
    /**
     * Lookups return 0 on a miss, so a stored value of 0 reads the same as having no rule.
     */
    private int value = 0;
    private boolean wildcard = false;
    private boolean terminal = false;

    public void add(String hostname) {
        // A string made only of dots splits into no parts and is ignored, while an empty string
        // still yields one empty label.
        String[] parts = hostname.trim().toLowerCase().split("\\.");
        if (parts.length == 0) return;
        insertNode(this, parts, parts.length - 1);
    }

    public boolean contains(String hostname) {
        String[] parts = hostname.trim().toLowerCase().split("\\.");
        if (parts.length == 0) return false;
        return matchNode(this, parts, parts.length - 1);
    }

    public int lookup(String hostname) {
        String[] parts = hostname.trim().toLowerCase().split("\\.");
        if (parts.length == 0) return 0;
        return lookupNode(this, parts, parts.length - 1);
    }

    private boolean matchNode(DomainTrie trie, String[] labels, int index) {
        // The wildcard test comes before the remaining labels are checked, so a wildcard node
        // matches at its own name and at any depth below it.
        if (trie.wildcard) return true;
        if (index < 0 && !trie.terminal) return false;
        if (index < 0 && trie.terminal) return true;
        if (!trie.children.containsKey(labels[index])) return false;
        return matchNode(trie.children.get(labels[index]), labels, index - 1);
    }

    /**
     * Same walk as matchNode, but a hit returns the value held on the matching node and a miss
     * returns 0.
     */
    private int lookupNode(DomainTrie trie, String[] labels, int index) {
        if (trie.wildcard) return trie.value;
        if (index < 0 && !trie.terminal) return 0;
        if (index < 0 && trie.terminal) return trie.value;
        if (!trie.children.containsKey(labels[index])) return 0;
        return lookupNode(trie.children.get(labels[index]), labels, index - 1);
    }

    public void addWithValue(String hostname, int value) {
        String[] parts = hostname.trim().toLowerCase().split("\\.");
        if (parts.length == 0) return;
        insertNodeWithValue(this, parts, parts.length - 1, value);
    }

    /**
     * Starts at the last label. For example, "*.a.com" walks root, then "com", then "a", and marks
     * the "a" node as a wildcard without creating a "*" child.
     */
    private void insertNode(DomainTrie trie, String[] labels, int index) {
        if (index < 0 || index >= labels.length) {
            trie.terminal = true;
            return;
        }
        // Names added under an existing wildcard add nothing, because the wildcard already matches
        // them.
        if (trie.wildcard) return;
        // Any labels to the left of "*" are dropped, so "x.*.com" acts like "*.com".
        if (labels[index].equals("*")) {
            trie.wildcard = true;
            return;
        }
        if (!trie.children.containsKey(labels[index])) {
            trie.children.put(labels[index], new DomainTrie());
        }
        insertNode(trie.children.get(labels[index]), labels, index - 1);
    }

    private void insertNodeWithValue(DomainTrie trie, String[] labels, int index, int value) {
        if (index < 0 || index >= labels.length) {
            trie.terminal = true;
            trie.value = value;
            return;
        }
        // A later rule ending at or below a wildcard replaces that wildcard's value for its whole
        // subtree. For example, "*.a.com"=1 followed by "b.a.com"=2 makes every name under "a.com"
        // look up 2.
        if (trie.wildcard) {
            trie.value = value;
            return;
        }
        if (labels[index].equals("*")) {
            trie.value = value;
            trie.wildcard = true;
            return;
        }
        if (!trie.children.containsKey(labels[index])) {
            trie.children.put(labels[index], new DomainTrie());
        }
        insertNodeWithValue(trie.children.get(labels[index]), labels, index - 1, value);
    }
}
