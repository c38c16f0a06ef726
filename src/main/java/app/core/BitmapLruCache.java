/*
 * An LRU cache of bitmap entries keyed by string, sized by bytes of pixel data rather than by
 * entry count, so the capacity passed in is a byte budget.
 */
package app.core;

import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, BitmapMemoryCache.CacheEntry>
{

    final BitmapMemoryCache owner;

    BitmapLruCache( BitmapMemoryCache holder, int size )
    {
        super( size );
        this.owner = holder;
    }

    @Override
    protected int sizeOf( String key, BitmapMemoryCache.CacheEntry value )
    {
        return entrySize( key, value );
    }

    protected int entrySize( String key, BitmapMemoryCache.CacheEntry value )
    {
        // For example, a 100x50 bitmap at 4 bytes per pixel has 400 row bytes, so it counts as 400
        // * 50 = 20000.
        return value.bitmap.getRowBytes() * value.bitmap.getHeight();
    }
    
}
