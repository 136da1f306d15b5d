/*
 * Checks DomainTrie matching: a "*." rule covers names at any depth below it, while a plain name
 * matches only itself.
 */
package com.calvozo.gogonetpas.iprange;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DomainTrieTest {

    @Test
    public void wildcardRuleCoversNamesBelowIt() {
        DomainTrie trie = new DomainTrie();
        trie.add("*.example.com");
        trie.add("game.test");
        assertTrue(trie.contains("a.b.example.com"));
        // Upper case and a trailing space still match.
        assertTrue(trie.contains("GAME.test "));
        assertFalse(trie.contains("x.game.test"));
        assertFalse(trie.contains("example.org"));
    }
}
