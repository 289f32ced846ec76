/*
 * Keeps bitmaps in an access-ordered map and tracks their summed byte size in size. put adds the
 * new bitmap's bytes, after subtracting those of any replaced entry. It then trims from the least
 * recently used end until size is back within limit, deleting each evicted key's disk file. remove
 * does the same for a single key. get refreshes an entry's recency, so eviction follows reads as
 * well as writes.
 */
package com.midenix.browser;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton LRU bitmap cache bounded by a share of the heap. Entries evicted
 * or removed here are also deleted from the disk cache.
 */
public final class MemoryCache {
    
    private static MemoryCache instance;
    
    /**
     * Capacity 10 and load factor 1.5 only size the table. The true flag orders entries by access,
     * so iteration starts at the least recently used key.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last argument true for LRU ordering
    /**
     * Sum of sizeOf over the cached values; put, trimToSize, remove and clear keep it in step with
     * the map.
     */
    private long size = 0;// current allocated size
    private long limit = 0;// max memory in bytes
    
    private MemoryCache() {
        
        // use a tenth of the maximum heap size
        limit = Runtime.getRuntime().maxMemory() / 10;
        
        // Integer division rounds down: a 256 MB heap gives a limit of 26843545 bytes, logged as
        // 25MB.
        Log.i("MemoryCache", "MemoryCache will use up to " + limit / 1024L / 1024L + "MB");
    }
    
    private static long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }else {
            // Counts bytes of pixel data: a 100-row bitmap with 400 bytes per row counts as 40000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        
    }
    
    public static MemoryCache getInstance() {
        
        // Created on the first call and returned on every later call.
        if (instance == null) {
            instance = new MemoryCache();
        }
        
        return instance;
    }
    
    public Bitmap get(String id) {
        Bitmap bitmap = null;
        
        try {
            
            // containsKey separates a missing key, which returns null with a warning, from a
            // stored value.
            if (!cache.containsKey(id)) {
                Log.w("MemoryCache", "get bitmap is null");
            }else {
                bitmap = cache.get(id);
            }
            
        } catch (NullPointerException ex) {
            
            ex.printStackTrace();
        }
        
        return bitmap;
    }
    
    public void put(String id, Bitmap bitmap) {
        
        Log.d("MemoryCache", "put(): key = " + id);
        
        try {
            
            if (cache.containsKey(id)) {
                
                // The replaced bitmap's bytes come off first so size stays the sum of the current
                // values; putting the same 40000-byte bitmap twice leaves size unchanged.
                size -= sizeOf(cache.get(id));
            }
            
            // synchronization is done internally for the cache
            cache.put(id, bitmap);
            
            size += sizeOf(bitmap);
            
            trimToSize();
            
        } catch (Throwable th) {
            
            th.printStackTrace();
        }
    }
    
    private void trimToSize() {
        
        Log.i("MemoryCache", "cache size=" + size + ", length=" + cache.size());
        
        // Trimming runs only once size is past the limit. It stops as soon as size drops to or
        // below the limit, so it may evict just one entry.
        if (size > limit) {
            
            DiskCache diskCache = new DiskCache(BrowserActivity.getInstance(), "SoloBrowser/SoloCache");
            
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();// least recently
                                                                               // accessed item
                                                                               // will be the
                                                                               // first one
                                                                               // iterated
                                                                               
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                size -= sizeOf(entry.getValue());
                iter.remove();
                // Each evicted key's file is also deleted from the disk cache folder named above.
                diskCache.deleteFile(entry.getKey());
                
                if (size <= limit) {
                    break;
                }
            }
            Log.i("MemoryCache", "Clean cache. New size " + cache.size());
        }
    }
    
    public long remove(String key) {
        
        Log.d("MemoryCache", "remove(): key=" + key);
        
        DiskCache diskCache = new DiskCache(BrowserActivity.getInstance(), "SoloBrowser/SoloCache");
        
        Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
        
        while (iter.hasNext()) {
            Map.Entry<String, Bitmap> entry = iter.next();
            // Linear scan over the entries; only the first entry whose key equals the argument is
            // removed.
            if (!entry.getKey().equals(key)) {
                continue;
            }
            size -= sizeOf(entry.getValue());
            iter.remove();
            diskCache.deleteFile(entry.getKey());
            // Returns the size left after the removal; an absent key returns 0 and deletes
            // nothing.
            return size;
        }
        return 0;
    }
    
    /**
     * Unlike eviction and remove, this leaves the disk files in place.
     */
    public void clear() {
        
        Log.d("MemoryCache", "clear");
        
        try {
            
            cache.clear();
            
            // Resetting to zero keeps size matching the now empty map.
            size = 0;
            
        } catch (NullPointerException ex) {
            
            ex.printStackTrace();
        }
    }
}
