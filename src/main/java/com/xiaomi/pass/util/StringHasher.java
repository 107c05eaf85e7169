/*
 * Hashes strings into buckets 0 to capacity-1 for a power-of-two capacity.
 */
package com.xiaomi.pass.util;

public class StringHasher {
    private int capacity;
    private int seed;

    public StringHasher(int capacity, int seed) {
        this.capacity = capacity;
        this.seed = seed;
    }
    
    public int hash(String string) {
        int N = string.length();
        int h = 0;
        for (int i = 0; i < N; i++) {
            // Example with seed 31, capacity 8: "ab" gives 97*31+98 = 3105, and 3105 & 7 = 1.
            h = h * seed + string.charAt(i);
        }
        // capacity must be:
        // {capacity = 1 << n, n = 1, 2, 3,  ... }  
        return h & (capacity - 1);  
    }

}
