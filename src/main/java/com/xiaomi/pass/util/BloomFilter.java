/*
 * Process-wide Bloom filter over strings in which each string sets one bit per seeded
 * StringHasher, seven in all. contains is true only when every one of those bits is set, so false
 * positives are possible.
 */
package com.xiaomi.pass.util;

import java.util.BitSet;
import java.util.List;

public class BloomFilter {
    private static BloomFilter instance;
    private BitSet bits;
    private StringHasher[] hashers;

    /**
     * 2^25 = 33,554,432 bits, which is 4 MiB, and BitSet reserves this up front.
     */
    private static final int BIT_SIZE = 1 << 25;
    private static final int[] HASH_SEEDS = new int[] {
        5, 7, 11, 13, 31, 37, 61
    };

    private BloomFilter() {
        bits = new BitSet(BIT_SIZE);
        hashers = new StringHasher[HASH_SEEDS.length];
        for (int i = 0; i < HASH_SEEDS.length; i++) {
            hashers[i] = new StringHasher(BIT_SIZE, HASH_SEEDS[i]);
        }
    }

    public static BloomFilter getInstance() {
        if (instance == null) {
            instance = new BloomFilter();
        }

        return instance;
    }

    public void replaceAll(List<String> urls) {
        // Clearing first leaves only the given strings in the filter, and a null list leaves it
        // empty.
        bits.clear();
        if (urls != null) {
            for (String url : urls) {
                this.add(url);
            }
        }
    }

    public byte[] getBytes() {
        // toByteArray stops at the highest set bit, so the length varies and is zero for an empty
        // filter.
        return bits.toByteArray();
    }

    public void add(String str) {
        for (StringHasher hasher : hashers) {
            bits.set(hasher.hash(str), true);
        }
    }

    public boolean contains(String str) {
        if (str == null) {
            return false;
        }

        boolean ret = true;
        for (StringHasher hasher : hashers) {
            // Once ret is false, && skips both the hash and the bit lookup for the remaining
            // hashers.
            ret = ret && bits.get(hasher.hash(str));
        }

        return ret;
    }
}
