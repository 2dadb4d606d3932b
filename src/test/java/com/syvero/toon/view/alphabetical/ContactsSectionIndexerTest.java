package com.syvero.toon.view.alphabetical;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The section rule of the letter lists: rows belong to sections by the counts, in order, and an
 * empty section owns no row.
 */
public class ContactsSectionIndexerTest {

    @Test
    public void rowsAndSectionsMapByCounts() {
        ClassifyBaseAdapter.ContactsSectionIndexer indexer = new ClassifyBaseAdapter.ContactsSectionIndexer(
                new String[]{"a", "b", "c", "d"}, new int[]{1, 2, 0, 3});

        assertEquals(0, indexer.getSectionForPosition(0));
        assertEquals(1, indexer.getSectionForPosition(1));
        assertEquals(1, indexer.getSectionForPosition(2));
        assertEquals(3, indexer.getSectionForPosition(3));
        assertEquals(3, indexer.getSectionForPosition(5));
        assertEquals(-1, indexer.getSectionForPosition(6));
        assertEquals(-1, indexer.getSectionForPosition(-1));

        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals(1, indexer.getPositionForSection(1));
        assertEquals(3, indexer.getPositionForSection(3));
        assertEquals(-1, indexer.getPositionForSection(4));
    }
}
